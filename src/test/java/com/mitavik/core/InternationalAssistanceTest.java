/*
 * Runs the app on a foreign network operator, where the launcher opens InternationalAssistance.
 * The test asks there for local branches and sends a GPS fix. It checks the server call that fix
 * caused, the list row, and a details screen that offers a call to international assistance
 * instead of a booking.
 */
package com.mitavik.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.mitavik.core.branch.BranchDetails;
import com.mitavik.core.branch.BranchList;
import com.mitavik.es.R;
import com.mitavik.server.StubServer;

import org.junit.Test;

import java.util.Map;

public class InternationalAssistanceTest extends ScreenTest {


    @Test
    public void localBranchesAbroadAreFoundBySecureSearch() throws Exception {
        // Set before launch, since the launcher picks the next screen from the operator.
        Screens.setNetworkOperator("26801");
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        InternationalAssistance assistance = Screens.next(Screens.launch());
        Screens.click(assistance, R.id.findLocalBranches);
        // Waiting for the search message makes sure the location request is running before the fix
        // is sent.
        Screens.waitFor(() -> Screens.text(assistance, R.id.progress_waiting_message).equals("Buscando su ubicación..."));

        Location lisbon = new Location(LocationManager.GPS_PROVIDER);
        lisbon.setLatitude(38.72);
        lisbon.setLongitude(-9.14);
        shadowOf(locations).simulateLocation(lisbon);
        BranchList list = Screens.next(assistance);

        // The last call recorded by StubServer is the branch search caused by the fix.
        Map<String, String> call = StubServer.start().calls().get(StubServer.start().calls().size() - 1);
        assertEquals("eu.coords", call.get("method"));
        // The search must carry Basic authorization.
        assertTrue(call.get("authorization").startsWith("Basic "));
        ListView rows = list.findViewById(R.id.list);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Mitavik Lisboa\nPT\n2.3 km\n", Screens.texts(first));

        first.findViewById(R.id.branch_list_row_clickable).performClick();
        BranchDetails details = Screens.next(list);
        assertEquals("Mitavik Lisboa, PT", Screens.text(details, R.id.txtBranchName));
        assertEquals("Llamar a asistencia internacional", Screens.text(details, R.id.callInternationalAssistance));
        // A branch abroad has no booking button, only the assistance call.
        assertNull(details.findViewById(R.id.branch_details_book_appointment));
        Screens.click(details, R.id.callInternationalAssistance);
        assertEquals("tel:+34911000111", shadowOf(details).getNextStartedActivity().getDataString());
    }
}
