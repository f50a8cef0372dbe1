/*
 * Follows a booking from the main menu's schedule button through HowDoesItWork and the choice of
 * place, then YourDetails and ConfirmDetails. In the choice list, row 0 leads to a branch search,
 * row 1 to a postcode and row 2 to the phone's location. Confirming sends the booking to
 * StubServer, whose recorded fields are checked beside what the screens show. Other tests build
 * single screens directly to check input refusals, the terms links, the excluded holidays and how
 * the first appointment date is counted.
 */
package com.mitavik.core.completion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavik.core.GeocoderResults;
import com.mitavik.core.ScreenTest;
import com.mitavik.core.Screens;
import com.mitavik.core.branch.BranchDetails;
import com.mitavik.core.branch.BranchList;
import com.mitavik.core.branch.FindBranch;
import com.mitavik.core.database.ExcludedDateDao;
import com.mitavik.core.info.HowDoesItWork;
import com.mitavik.core.info.TermsAndConditions;
import com.mitavik.core.location.WhereShouldWeGo;
import com.mitavik.core.location.WhereWouldYouLikeTheWork;
import com.mitavik.es.R;
import com.mitavik.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class BookingTest extends ScreenTest {



    private WhereWouldYouLikeTheWork whereWouldYouLikeTheWork() {
        HowDoesItWork how = Screens.fromMainMenu(R.id.btnScheduleAppointment);
        Screens.click(how, R.id.btnContinue);
        return Screens.next(how);
    }

    /**
     * All four fields are filled, since a missing one keeps the details screen from going on, as
     * postcodesAndDetailsAreChecked shows.
     */
    private ConfirmDetails giveDetails(YourDetails details) {
        Screens.type(details, R.id.edtFirstName, "Lucía");
        Screens.type(details, R.id.edtLastName, "García");
        Screens.type(details, R.id.edtMobile, "600123456");
        Screens.type(details, R.id.edtEmail, "lucia@correo.example");
        Screens.click(details, R.id.btnContinue);
        return Screens.next(details);
    }

    /** Confirms the booking; what the server stand-in received once the reference shows. */
    private static Map<String, String> confirm(ConfirmDetails confirm) throws Exception {
        Screens.click(confirm, R.id.btnConfirm);
        // The reference shows only after the booking request answers, so this waits, idling the
        // main looper up to 500 times with 10 ms pauses.
        Screens.waitFor(() -> !Screens.text(confirm, R.id.txtReference).isEmpty());
        // The last entry of StubServer's recorded bookings is the request just sent, as a map of
        // its field names to values.
        return StubServer.start().bookings().get(StubServer.start().bookings().size() - 1);
    }

    @Test
    public void bookingAtABranchGetsAReference() throws Exception {
        WhereWouldYouLikeTheWork where = whereWouldYouLikeTheWork();
        Screens.pick(where, R.id.list_wherewouldyoulikeit, 0);
        FindBranch find = Screens.next(where);
        Screens.type(find, R.id.branch_find_enter_text, "Madrid");
        Screens.click(find, R.id.branch_find_button);
        BranchList list = Screens.next(find);
        android.widget.ListView rows = list.findViewById(R.id.list);
        // Clicks a row view made by the adapter, as BranchScreensTest does, to reach the branch.
        rows.getAdapter().getView(0, null, rows).performClick();
        BranchDetails branch = Screens.next(list);
        Screens.click(branch, R.id.branch_details_book_appointment);
        ConfirmDetails confirm = giveDetails(Screens.next(branch));

        // The proposed date is the questionnaire's timestamp, so the expected texts are built from
        // it rather than fixed.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(confirm.getQuestionnaire().timestamp);
        assertEquals("Sus datos:\nLucía García\n600123456\nlucia@correo.example\nMitavik Madrid Centro", Screens.text(confirm, R.id.txtSummary));
        assertEquals("Primera fecha disponible: " + date, Screens.text(confirm, R.id.txtAppointmentDate));
        Map<String, String> booking = confirm(confirm);
        assertEquals("101", booking.get("branch"));
        assertEquals("600123456", booking.get("mobilenum"));
        assertEquals("lucia@correo.example", booking.get("email"));
        // The server receives the same day in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(confirm.getQuestionnaire().timestamp), booking.get("date"));
        // The reference is ES-1 followed by five digits.
        assertTrue(Screens.text(confirm, R.id.txtReference).matches("Su cita está reservada. Referencia: ES-1\\d{5}"));
        assertEquals(View.GONE, confirm.findViewById(R.id.btnConfirm).getVisibility());
    }

    @Test
    public void bookingAtHomeSendsThePostcode() throws Exception {
        WhereWouldYouLikeTheWork where = whereWouldYouLikeTheWork();
        Screens.pick(where, R.id.list_wherewouldyoulikeit, 1);
        WhereShouldWeGo postcode = Screens.next(where);
        // The postcode is given through the keyboard's action key, and the dialog that follows
        // must be accepted to continue.
        Screens.enter(postcode, R.id.edtEnterPostcode, "28004");
        assertEquals("Podemos hacer el trabajo en 28004", Screens.alert());
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        ConfirmDetails confirm = giveDetails(Screens.next(postcode));
        Map<String, String> booking = confirm(confirm);
        // For a booking at home, the postcode goes out in the registration field and branch is
        // sent as an empty value, not left out.
        assertEquals("28004", booking.get("registration"));
        assertEquals("", booking.get("branch"));
        assertEquals("Lucía", booking.get("forename"));
        assertEquals("García", booking.get("name"));
    }

    @Test
    public void theNoticeBelowTheChoicesOpensNothing() throws Exception {
        // With MOBILE_ONLY set, the last row of the choice list is a notice rather than a place.
        Screens.setSetting("MOBILE_ONLY", "1");
        WhereWouldYouLikeTheWork where = whereWouldYouLikeTheWork();
        ListView list = where.findViewById(R.id.list_wherewouldyoulikeit);
        // Lets the list lay out its rows before they are read by position.
        Screens.idle();
        tap(list, list.getChildAt(list.getChildCount() - 1));
        assertNull(shadowOf(where).getNextStartedActivity());

        // the first choice, with no branch choice, is the home
        tap(list, list.getChildAt(0));
        assertTrue(Screens.next(where) instanceof WhereShouldWeGo);
    }

    /**
     * Unlike performItemClick, a real touch at the row's centre goes through the ListView's own
     * check that the row's adapter item is enabled. The one-second idle moves the looper clock
     * past the delayed click that the list posts.
     */
    private static void tap(ListView list, View row) {
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void currentLocationBooksAtTheGeocodedAddress() {
        Address address = new Address(Locale.getDefault());
        address.setLocality("Madrid");
        address.setAdminArea("Comunidad de Madrid");
        address.setPostalCode("28004");
        address.setCountryCode("ES");
        // Screens.app clears this list before every test; the postcode expected below is built
        // from this address's fields.
        GeocoderResults.ADDRESSES.add(address);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WhereWouldYouLikeTheWork where = whereWouldYouLikeTheWork();
        // Row 2 waits for a location, so the GPS provider is enabled first and the fix is
        // simulated after the pick.
        Screens.pick(where, R.id.list_wherewouldyoulikeit, 2);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.426);
        here.setLongitude(-3.702);
        shadowOf(locations).simulateLocation(here);
        YourDetails details = Screens.next(where);
        // The postcode field holds the locality, area, postcode and country code joined by commas.
        assertEquals("Madrid, Comunidad de Madrid, 28004, ES", details.getQuestionnaire().customerPostcode);
        assertEquals(4, details.getQuestionnaire().locationType);
    }

    @Test
    public void refusedBookingAndMissingServerAreShown() throws Exception {
        // An empty questionnaire yields a refusal that lists the missing fields.
        Intent intent = app.createConfirmDetailsIntent(app, new com.mitavik.core.DamageQuestionnaire());
        ConfirmDetails confirm = Robolectric.buildActivity(ConfirmDetails.class, intent).setup().get();
        Screens.click(confirm, R.id.btnConfirm);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Missing booking details: forename, name, mobilenum, email, branch", Screens.alert());

        StubServer.stop();
        // Clears the recorded dialog so the wait below stops at the new one, not at the refusal.
        ShadowAlertDialog.reset();
        Screens.click(confirm, R.id.btnConfirm);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No hemos podido conectar. Inténtelo más tarde.", Screens.alert());
    }

    @Test
    public void postcodesAndDetailsAreChecked() {
        WhereShouldWeGo postcode = Robolectric.buildActivity(WhereShouldWeGo.class).setup().get();
        // Each pair is the typed input and the expected alert: only spaces, ten characters against
        // a limit of 9, and a single character.
        String[][] refusals = {{"  ", "Introduzca un código postal."},
                {"2800412345", "El código postal no puede tener más de 9 caracteres."},
                {"2", "El código postal es demasiado corto: 2"}};
        for (String[] refusal : refusals) {
            Screens.type(postcode, R.id.edtEnterPostcode, refusal[0]);
            Screens.click(postcode, R.id.lookupPostcode);
            assertEquals(refusal[1], Screens.alert());
        }

        YourDetails details = Robolectric.buildActivity(YourDetails.class).setup().get();
        Screens.type(details, R.id.edtFirstName, "Lucía");
        Screens.type(details, R.id.edtLastName, "García");
        Screens.type(details, R.id.edtMobile, "600123456");
        // Email is left empty here.
        Screens.click(details, R.id.btnContinue);
        assertEquals("Rellene todos sus datos.", Screens.alert());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        ConfirmDetails confirm = Robolectric.buildActivity(ConfirmDetails.class).setup().get();
        // The links are taken in order: terms first, then privacy.
        URLSpan[] links = ((Spanned) ((TextView) confirm.findViewById(R.id.txtTerms)).getText()).getSpans(0, 1000, URLSpan.class);
        assertEquals("mitavik://terms", links[0].getURL());
        assertEquals("mitavik://privacy", links[1].getURL());

        // URLSpan.onClick starts a view intent for its URL with no component, so Screens.open
        // resolves the screen through the package manager.
        links[0].onClick(confirm.findViewById(R.id.txtTerms));
        TermsAndConditions terms = (TermsAndConditions) Screens.open(shadowOf(confirm).getNextStartedActivity());
        assertEquals("https://www.mitavik.example/condiciones", shadowOf((WebView) terms.findViewById(R.id.browser)).getLastLoadedUrl());
        links[1].onClick(confirm.findViewById(R.id.txtTerms));
        // The privacy link is checked only by which activity would handle it.
        assertEquals("com.mitavik.core.info.PrivacyPolicy", app.getPackageManager()
                .resolveActivity(shadowOf(confirm).getNextStartedActivity(), 0).activityInfo.name);
    }

    private String appointment(int year, int month, int day, String branchId, int repairType) throws Exception {
        com.mitavik.core.DamageQuestionnaire questionnaire = new com.mitavik.core.DamageQuestionnaire();
        questionnaire.branchId = branchId;
        questionnaire.repairType = repairType;
        ConfirmDetails confirm = Robolectric.buildActivity(ConfirmDetails.class, app.createConfirmDetailsIntent(app, questionnaire)).setup().get();
        Calendar from = Calendar.getInstance();
        // Calendar months count from 0, so month - 1 turns 12 into December; the count starts at
        // 15:30 on that day.
        from.set(year, month - 1, day, 15, 30);
        return new SimpleDateFormat("dd/MM/yyyy").format(confirm.findAppointmentDate(from));
    }

    @Test
    public void excludedDatesAreTheHolidays() throws Exception {
        ExcludedDateDao dates = app.getDatabaseHelper().getExcludedDateDao();
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        // country, a holiday, the working day that stood in its place
        String[][] holidays = {{"NO", "03/04/2015", "02/03/2015"}, {"FR", "14/07/2015", "01/07/2015"},
                {"IT", "01/05/2014", "02/05/2014"}, {"NL", "27/04/2015", "30/04/2015"}};
        for (String[] holiday : holidays) {
            // Each country's dates are loaded before its pair is checked: the holiday must be
            // excluded and the other day must not.
            dates.populateExcludedDates(holiday[0]);
            assertFalse(holiday[1], dates.isNotExcluded(holiday[0], day.parse(holiday[1])));
            assertTrue(holiday[2], dates.isNotExcluded(holiday[0], day.parse(holiday[2])));
        }
    }

    @Test
    public void appointmentDateSkipsClosedWeekendsAndExcludedDates() throws Exception {
        // branch repair, 1 open day: Christmas Day is excluded
        assertEquals("26/12/2014", appointment(2014, 12, 24, "101", 0));
        // branch replacement, 2 open days: New Year's Day is excluded
        assertEquals("02/01/2015", appointment(2014, 12, 30, "101", 1));
        // mobile replacement, 3 open days from a Friday: the weekend is closed
        assertEquals("24/12/2014", appointment(2014, 12, 19, null, 1));
        // From Friday 19/12/2014 the three open days are Monday 22, Tuesday 23 and Wednesday 24;
        // with Saturdays open they become Saturday 20, Monday 22 and Tuesday 23.
        Screens.setSetting("KOPEN_SATURDAYS", "1");
        // A new ConfirmDetails is built for each call, so the changed setting applies.
        assertEquals("23/12/2014", appointment(2014, 12, 19, null, 1));
        // mobile repair, 2 open days from a Thursday, ending on a closed Sunday: Monday
        Screens.setSetting("KOPEN_SATURDAYS", "0");
        // From Thursday 11 the open days are Friday 12 and, past the closed weekend, Monday 15.
        assertEquals("15/12/2014", appointment(2014, 12, 11, null, 0));
    }
}
