/*
 * Robolectric tests of the branch search screen, opened from the main menu each time. They search
 * by place name and postcode, page on through the last row, and reach Oops on no match and
 * NetworkErrorCallUs once StubServer has stopped. Further tests find the nearest branches from a
 * GPS fix, ask to open the settings when GPS is off, and report the service unavailable without
 * Play services.
 */
package com.mitavik.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.mitavik.core.branch.BranchList;
import com.mitavik.core.branch.FindBranch;
import com.mitavik.core.branch.Oops;
import com.mitavik.core.damage.NetworkErrorCallUs;
import com.mitavik.es.R;
import com.mitavik.server.StubServer;

import org.junit.Test;

public class FindBranchTest extends ScreenTest {



    /**
     * Each test starts from a fresh FindBranch, reached through the main menu button.
     */
    private FindBranch findBranch() {
        return Screens.fromMainMenu(R.id.btnFindALocation);
    }

    /**
     * Types the text and presses search, then returns the screen that search opened.
     */
    private BranchList search(Activity screen, String text) {
        Screens.type(screen, R.id.branch_find_enter_text, text);
        Screens.click(screen, R.id.branch_find_button);
        return Screens.next(screen);
    }

    /**
     * Draws the row's view and returns its texts; each text is followed by a newline, which is why
     * the expected strings end in one.
     */
    private static String row(BranchList list, int position) {
        ListView rows = list.findViewById(R.id.list);
        return Screens.texts(rows.getAdapter().getView(position, null, rows));
    }

    /**
     * "madrid" gives four rows; the postcode gives five branches plus a sixth row that loads more,
     * and pressing it adds a seventh.
     */
    @Test
    public void placeNameAndPostcodeGiveListsAndTheMoreRowPagesOn() {
        FindBranch find = findBranch();
        BranchList madrid = search(find, "madrid");
        ListView rows = madrid.findViewById(R.id.list);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("Mitavik Madrid Centro\n", row(madrid, 0));
        assertEquals("Talleres para madrid", Screens.text(madrid, R.id.branch_find_description));

        // The second search is made from the same FindBranch screen, not from the first list.
        Screens.enter(find, R.id.branch_find_enter_text, "28001");
        BranchList province = Screens.next(find);
        ListView provinceRows = province.findViewById(R.id.list);
        assertEquals(6, provinceRows.getAdapter().getCount());
        assertEquals("Más talleres\n", row(province, 5));

        provinceRows.getAdapter().getView(5, null, provinceRows).performClick();
        // The next page arrives after the click returns, so the count is awaited before it is
        // checked.
        Screens.waitFor(() -> provinceRows.getAdapter().getCount() == 7);
        assertEquals(7, provinceRows.getAdapter().getCount());
        assertEquals("Mitavik Alcalá de Henares\n", row(province, 6));
    }

    /**
     * StubServer is stopped only after the first search, so "Narnia" still gets its empty answer
     * and the second search is the one that fails.
     */
    @Test
    public void noMatchOpensOopsWithTheQueryAndAServerErrorThere() {
        FindBranch find = findBranch();
        Screens.type(find, R.id.branch_find_enter_text, "Narnia");
        Screens.click(find, R.id.branch_find_button);
        Oops oops = Screens.next(find);
        assertTrue(Screens.text(oops, R.id.sorry_location_text).startsWith("No hemos encontrado talleres para \"Narnia\""));

        StubServer.stop();
        Screens.type(oops, R.id.branch_find_enter_text, "Madrid");
        Screens.click(oops, R.id.branch_find_button);
        assertTrue(Screens.next(oops) instanceof NetworkErrorCallUs);
    }

    @Test
    public void currentLocationGivesTheNearestBranches() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The provider is enabled before the button is pressed, otherwise the GPS-off dialog of
        // the test below appears instead.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FindBranch find = findBranch();
        Screens.click(find, R.id.branch_find_use_location_button);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.39);
        here.setLongitude(2.17);
        // The list opens only once a fix arrives, so the location is sent after the press and
        // before the next screen is taken.
        shadowOf(locations).simulateLocation(here);
        BranchList nearest = Screens.next(find);
        assertEquals("Mitavik Barcelona Eixample\n0.9 km\n", row(nearest, 0));
        assertEquals("Talleres para su ubicación actual", Screens.text(nearest, R.id.branch_find_description));
    }

    @Test
    public void gpsOffAsksToOpenTheSettings() {
        // With GPS off the press shows a question; its positive button must open the system's
        // location settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FindBranch find = findBranch();
        Screens.click(find, R.id.branch_find_use_location_button);
        assertEquals("El GPS está desactivado. ¿Quiere activarlo?", Screens.alert());

        Screens.press(android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(find).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutPlayServicesLocationIsUnavailable() {
        // Removing the package makes PlayServicesCheck.isUnavailable catch NameNotFoundException
        // and return true, which leads to the unavailable alert.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        FindBranch find = findBranch();
        Screens.click(find, R.id.branch_find_use_location_button);
        assertEquals("Este servicio no está disponible en este momento.",
                Screens.alert());
    }
}
