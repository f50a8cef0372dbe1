/*
 * Drives the branch finder from the main menu. A text search on FindBranch opens BranchList, whose
 * rows open BranchDetails and whose map button opens BranchMap. A search with no result opens
 * Oops, which offers a call and its own search. The Madrid search is expected to give four
 * branches, with Madrid Centro, id 101, first.
 */
package com.mitavik.core.branch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.mitavik.core.GeocoderResults;
import com.mitavik.core.ScreenTest;
import com.mitavik.core.Screens;
import com.mitavik.core.completion.YourDetails;
import com.mitavik.es.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.util.Locale;

import peltalio.commoncode.geo.poi.PoiOverlay;

public class BranchScreensTest extends ScreenTest {

    private BranchList searchMadrid() {
        FindBranch find = Screens.fromMainMenu(R.id.btnFindALocation);
        Screens.type(find, R.id.branch_find_enter_text, "Madrid");
        Screens.click(find, R.id.branch_find_button);
        return Screens.next(find);
    }

    private static BranchDetails openRow(BranchList list, int position) {
        ListView rows = list.findViewById(R.id.list);
        // The row is made by the adapter and clicked on its own, outside the ListView, so this
        // relies on the row view carrying its own click listener rather than the list's item
        // listener.
        rows.getAdapter().getView(position, null, rows).performClick();
        return Screens.next(list);
    }

    @Test
    public void detailsShowTheAddressAndGroupedOpeningHours() {
        BranchDetails details = openRow(searchMadrid(), 0);
        assertEquals("Mitavik Madrid Centro", Screens.text(details, R.id.txtBranchName));
        assertEquals("Calle de Fuencarral 12, 28004 Madrid", Screens.text(details, R.id.txtAddress));
        // Monday to Friday share their hours with a lunch break, Saturday has its own, Sunday is closed
        assertEquals("Lun-Vie\n09:00 - 13:30, 16:00 - 20:00\nSáb 09:00 - 14:00\n",
                Screens.texts((LinearLayout) details.findViewById(R.id.branch_details_opening_hours_parent)));

        Screens.click(details, R.id.branch_details_book_appointment);
        YourDetails yourDetails = Screens.next(details);
        // The booking screen receives both the branch id and name through its questionnaire.
        assertEquals("101", yourDetails.getQuestionnaire().branchId);
        assertEquals("Mitavik Madrid Centro", yourDetails.getQuestionnaire().branchName);
    }

    @Test
    public void mapShowsThePinsAndTheBubbleOpensTheBranch() {
        Address madrid = new Address(Locale.getDefault());
        madrid.setCountryCode("ES");
        madrid.setLatitude(40.4168);
        madrid.setLongitude(-3.7038);
        // Screens.app clears GeocoderResults before every test; this one address is what gives the
        // search overlay its single point.
        GeocoderResults.ADDRESSES.add(madrid);
        BranchList list = searchMadrid();
        Screens.click(list, R.id.branch_list_view_on_map);
        BranchMap map = Screens.next(list);

        MapView mapView = map.findViewById(R.id.mapview);
        // The overlays are taken by position, so indexes 2 and 3 depend on the order of the map's
        // overlays.
        PoiOverlay search = (PoiOverlay) mapView.getOverlays().get(2);
        PoiOverlay branches = (PoiOverlay) mapView.getOverlays().get(3);
        assertEquals(1, search.size());
        assertEquals(4, branches.size());

        // a tap just above the point of Madrid Centro's pin
        int abovePin = 10 * mapView.getLatitudeSpan() / mapView.getHeight();
        boolean tapped = false;
        for (Overlay overlay : mapView.getOverlays()) {
            // GeoPoint takes microdegrees, so 40426000 is latitude 40.426; every overlay is
            // offered the tap, and one accepting it is enough.
            tapped |= overlay.onTap(new GeoPoint(40426000 + abovePin, -3702000), mapView);
        }
        assertTrue(tapped);
        // the search pin's bubble gives way to the branch's
        assertEquals(View.GONE, mapView.getChildAt(0).getVisibility());
        // Child 1 of the map view is taken as the branch bubble, and child 0 as the search pin's
        // bubble.
        View bubble = mapView.getChildAt(1).findViewById(R.id.poi_info_main_layout);
        assertEquals("Mitavik Madrid Centro\n", Screens.texts(bubble));
        long now = SystemClock.uptimeMillis();
        // A touch down and up at the bubble's corner go through its touch handling rather than a
        // direct click.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("Mitavik Madrid Centro", Screens.text(Screens.next(map), R.id.txtBranchName));

        RoboMenu menu = new RoboMenu(map);
        map.onCreateOptionsMenu(menu);
        // Check marks are asserted after onMenuOpened, and again after a second call once the type
        // has changed, so the marks must follow the map type each time the menu opens.
        map.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Calle", menu.getItem(0).getTitle());
        assertEquals("Satélite", menu.getItem(1).getTitle());
        assertTrue(menu.getItem(0).isChecked());
        shadowOf(map).clickMenuItem(R.id.mnu_map_satellite);
        assertTrue(mapView.isSatellite());
        map.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.getItem(1).isChecked());
        assertFalse(menu.getItem(0).isChecked());
        shadowOf(map).clickMenuItem(R.id.mnu_map_street);
        assertFalse(mapView.isSatellite());
    }

    @Test
    public void oopsCallButtonDialsTheContactNumber() {
        FindBranch find = Screens.fromMainMenu(R.id.btnFindALocation);
        // A search with no match goes to Oops instead of the list.
        Screens.type(find, R.id.branch_find_enter_text, "Narnia");
        Screens.click(find, R.id.branch_find_button);
        Oops oops = Screens.next(find);
        Screens.click(oops, R.id.call_mitavik_now);
        assertEquals("tel:900100200", shadowOf(oops).getNextStartedActivity().getDataString());

        Screens.type(oops, R.id.branch_find_enter_text, "Sevilla");
        // Oops has a search field and button with the same ids as FindBranch.
        Screens.click(oops, R.id.branch_find_button);
        assertEquals(1, ((ListView) ((BranchList) Screens.next(oops)).findViewById(R.id.list)).getAdapter().getCount());

        // Searching with the keyboard's action key gives the same four Madrid rows as the button
        // does.
        Screens.enter(oops, R.id.branch_find_enter_text, "Madrid");
        assertEquals(4, ((ListView) ((BranchList) Screens.next(oops)).findViewById(R.id.list)).getAdapter().getCount());
    }
}
