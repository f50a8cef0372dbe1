/*
 * Shows one branch's detail screen: its name, localised labels, a formatted address, a compact
 * opening-hours list, and buttons to open the branch on a map, book an appointment or dial an
 * international service number. onCreate picks the layout from an intent extra, binds the views,
 * reads the Branch and BranchResult parcels from the intent, wires the click listeners and builds
 * the opening-hours list. updateView fills labels and the address from the application's localised
 * strings. addOpeningHours turns each day into a DayHours, merges runs of neighbouring days with
 * equal hours into OpeningHoursGroup objects and inflates one or two text rows per group.
 */
package com.mitavik.core.branch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

import java.util.LinkedList;
import java.util.List;

public class BranchDetails extends MitavikNavigationActivity {

    /**
     * Intent extra key for the Branch parcel. The same key is used when starting BranchMap, so the
     * map screen receives the branch shown here.
     */
    protected static String branchExtraKey = "com.mitavik.core.branch.Branch";

    private TextView branchNameView;
    private LinearLayout openingHoursLayout;
    private Button bookAppointmentButton;
    private Button viewOnMapButton;

    private TextView phoneNumberView;
    private TextView phoneNoticeView;

    private TextView phoneTitleView;
    private TextView openTitleView;
    private TextView addressTitleView;

    private TextView addressView;
    private Button internationalCallButton;
    private TextView callNoticeView;

    private Branch branch;
    private BranchResult branchResult;

    /**
     * Indexed 0 for Monday to 6 for Sunday, matching the per-day arrays in addOpeningHours and
     * each DayHours dayIndex. Each entry is a text key passed to getText to get the localised day
     * name.
     */
    private static final String[] dayKeys = new String[]{"KOPENING_TIMES_Mon", "KOPENING_TIMES_Tues", "KOPENING_TIMES_Wed", "KOPENING_TIMES_Thurs", "KOPENING_TIMES_Fri", "KOPENING_TIMES_Sat", "KOPENING_TIMES_Sun"};

    /**
     * findViewById returns null for an id missing from the chosen layout, which is why updateView
     * checks every view for null. onCreate uses branchNameView, viewOnMapButton and
     * openingHoursLayout without a check, so any layout passed in must contain them.
     */
    private void bindViews() {
        branchNameView = (TextView) findViewById(R.id.txtBranchName);
        phoneTitleView = (TextView) findViewById(R.id.txtPhoneTitle);
        viewOnMapButton = (Button) findViewById(R.id.branch_details_view_on_map);
        bookAppointmentButton = (Button) findViewById(R.id.branch_details_book_appointment);
        phoneNumberView = (TextView) findViewById(R.id.txtPhoneNumber);
        phoneNoticeView = (TextView) findViewById(R.id.txtPhoneNumberNotice);
        openTitleView = (TextView) findViewById(R.id.txtOpenTitle);
        openingHoursLayout = (LinearLayout) findViewById(R.id.branch_details_opening_hours_parent);
        addressTitleView = (TextView) findViewById(R.id.txtAddressTitle);
        addressView = (TextView) findViewById(R.id.txtAddress);
        internationalCallButton = (Button) findViewById(R.id.callInternationalAssistance);
        callNoticeView = (TextView) findViewById(R.id.callNotice);
    }

    /**
     * Every label is optional, so each set is guarded by a null check on its view. The text comes
     * from localised keys on the application.
     */
    @Override
    protected void updateView() {

        if (bookAppointmentButton != null)
            HtmlText.setHtmlText(bookAppointmentButton, getMitavikApplication().getText("P19B02"));

        if (viewOnMapButton != null)
            HtmlText.setHtmlText(viewOnMapButton, getMitavikApplication().getText("P19L09"));
        if (phoneTitleView != null)
            HtmlText.setHtmlText(phoneTitleView, getMitavikApplication().getText("P19L02"));
        if (phoneNumberView != null)
            HtmlText.setHtmlText(phoneNumberView, getMitavikApplication().getText("P19L10"));
        if (phoneNoticeView != null)
            HtmlText.setHtmlText(phoneNoticeView, getMitavikApplication().getText("P19L08"));
        if (openTitleView != null)
            HtmlText.setHtmlText(openTitleView, getMitavikApplication().getText("P19L05"));
        if (addressTitleView != null)
            HtmlText.setHtmlText(addressTitleView, getMitavikApplication().getText("P19L07"));


        // The localised format holds placeholder tokens that are replaced by branch fields. For
        // example, the format "#street #houseno, #city" with street "High St", house number "5"
        // and city "Leeds" becomes "High St 5, Leeds". Tokens absent from the format are skipped,
        // and any text around the tokens stays as written.
        String addressFormat = getMitavikApplication().getLocalisedSettings().getAddressComponents();
        String address = addressFormat
                .replace("#houseno", branch.getHouseNumber())
                .replace("#street", branch.getStreet())
                .replace("#city", branch.getCity())
                .replace("#postalcode", branch.getPostcode());

        if (addressView != null)
            HtmlText.setHtmlText(addressView, address);

        if (callNoticeView != null)
            HtmlText.setHtmlText(callNoticeView, getMitavikApplication().getText("P29L04"));

        if (internationalCallButton != null)
            HtmlText.setHtmlText(internationalCallButton, getMitavikApplication().getText("P29B01"));
    }

    @Override
    protected String getScreenName() {
        return "Branch Detail Screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra holds a layout resource id and defaults to branch_details. The same value
        // decides the name format below and is forwarded to the map screen.
        int layout = getIntent().getIntExtra("com.mitavik.core.international.assistance.find", R.layout.branch_details);

        setContentView(layout);

        bindViews();

        // The Branch extra is expected to be present: the name, address and hours code all
        // dereference branch without a check.
        branchResult = getIntent().getParcelableExtra(BranchList.BRANCH_RESULT_EXTRA);
        branch = getIntent().getParcelableExtra(branchExtraKey);

        // Only the international layout adds the country, giving for example "Central, Spain".
        if (layout == R.layout.branch_details_international) {
            branchNameView.setText(branch.getName() + ", " + branch.getCountry());
        } else {
            branchNameView.setText(branch.getName());
        }

        viewOnMapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes on the search result, the questionnaire, this branch and the same layout
                // id, so the map screen is started with the context this screen received.
                Intent intent = new Intent(BranchDetails.this, BranchMap.class);
                intent.putExtra(BranchList.BRANCH_RESULT_EXTRA, branchResult);
                intent.putExtra("questionnaire", getQuestionnaire());
                intent.putExtra(branchExtraKey, branch);

                intent.putExtra("com.mitavik.core.international.assistance.find", getIntent().getIntExtra("com.mitavik.core.international.assistance.find", R.layout.branch_details));
                startActivity(intent);
            }
        });

        if (bookAppointmentButton != null) {
            bookAppointmentButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The branch id and name are written onto the questionnaire returned by
                    // getQuestionnaire before it is handed to createYourDetailsIntent, so the next
                    // screen receives the selected branch.
                    trackEvent("Branch Detail Screen", "buttonPress", "Book Appointment");

                    getQuestionnaire().branchId = branch.getId();
                    getQuestionnaire().branchName = branch.getName();
                    startActivity(getMitavikApplication().createYourDetailsIntent(BranchDetails.this, getQuestionnaire()));
                }
            });
        }

        if (internationalCallButton != null) {
            internationalCallButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialler with the number filled in and places no
                    // call, so it needs no call permission. The number comes from a localised text
                    // key.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + getMitavikApplication().getText("kCONTACT_International_Service")));
                    startActivity(dialIntent);
                }
            });
        }
        addOpeningHours();
    }

    /**
     * One day's four times plus its position in the week. equals ignores dayIndex, so Monday and
     * Tuesday with the same times compare equal, which is what lets neighbouring days merge into
     * one group.
     */
    private class DayHours {
        private String morningOpen = "";
        private String afternoonOpen = "";
        private String morningClose = "";
        private String afternoonClose = "";
        private int dayIndex;

        /**
         * Null-safe comparison: two nulls are equal, one null is not. Branch getters never return
         * null here, but the fields could still be set to null through the setters.
         */
        private boolean valuesEqual(String a, String b) {
            if (a == null && b == null) {
                return true;
            } else if (a == null || b == null) {
                return false;
            } else {
                return a.equals(b);
            }
        }

        public int getDayIndex() {
            return dayIndex;
        }

        public void setMorningOpen(String morningOpen) {
            this.morningOpen = morningOpen;
        }

        public void setDayIndex(int dayIndex) {
            this.dayIndex = dayIndex;
        }

        public void setAfternoonOpen(String afternoonOpen) {
            this.afternoonOpen = afternoonOpen;
        }

        public String getMorningOpen() {
            return morningOpen;
        }

        public void setMorningClose(String morningClose) {
            this.morningClose = morningClose;
        }

        public String getAfternoonOpen() {
            return afternoonOpen;
        }

        public void setAfternoonClose(String afternoonClose) {
            this.afternoonClose = afternoonClose;
        }

        public String getMorningClose() {
            return morningClose;
        }

        public String getAfternoonClose() {
            return afternoonClose;
        }

        /**
         * Equal only when all four times match as strings, so "9:00" and "09:00" count as
         * different hours.
         */
        @Override
        public boolean equals(Object other) {
            boolean equals = false;
            if (other != null && other instanceof DayHours) {
                DayHours otherHours = (DayHours) other;
                if (valuesEqual(morningOpen, otherHours.getMorningOpen()) &&
                        valuesEqual(morningClose, otherHours.getMorningClose()) &&
                        valuesEqual(afternoonOpen, otherHours.getAfternoonOpen()) &&
                        valuesEqual(afternoonClose, otherHours.getAfternoonClose()))
                    equals = true;
            }
            return equals;
        }

        /**
         * Hashes the first non-null of morningOpen, morningClose, afternoonOpen and
         * afternoonClose, or 0 if all are null. Equal objects have the same first non-null field,
         * so the hash agrees with equals. Because the fields start as "" and the Branch getters
         * never return null, the result normally comes from morningOpen alone.
         */
        @Override
        public int hashCode() {

            int i = 0;
            if (morningOpen != null) {
                i = morningOpen.hashCode();
            } else if (morningClose != null) {
                i = morningClose.hashCode();
            } else if (afternoonOpen != null) {
                i = afternoonOpen.hashCode();
            } else if (afternoonClose != null) {
                i = afternoonClose.hashCode();
            }
            return i;
        }
    }

    /**
     * An inclusive range of day indices that share one set of times, for example start 0 and end 4
     * for Monday to Friday.
     */
    private class OpeningHoursGroup {
        private int startIndex;
        private int endIndex;
        private String morningOpen;
        private String afternoonOpen;
        private String morningClose;
        private String afternoonClose;

        private OpeningHoursGroup(int startIndex, int endIndex, String morningOpen, String afternoonOpen, String morningClose, String afternoonClose) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.morningOpen = morningOpen;
            this.afternoonOpen = afternoonOpen;
            this.morningClose = morningClose;
            this.afternoonClose = afternoonClose;
        }

        /**
         * With an empty afternoonOpen it gives a single range, for example "09:00 - 17:00".
         * Otherwise the format gets its arguments in the order morningOpen, afternoonOpen,
         * afternoonClose, morningClose, so "09:00", "18:00", "13:00", "14:00" as morning open,
         * morning close, afternoon open and afternoon close yields "09:00 - 13:00, 14:00 - 18:00".
         */
        private String formatRange(String morningOpen, String morningClose, String afternoonOpen, String afternoonClose) {
            String times;
            if (TextUtils.isEmpty(afternoonOpen)) {
                times = String.format("%s - %s", morningOpen, morningClose);
            } else {
                times = String.format("%s - %s, %s - %s", morningOpen, afternoonOpen, afternoonClose, morningClose);
            }
            return times;
        }

        /**
         * Expands to "at least one of the four times is non-empty". A group where all four are
         * empty returns no lines, so those days are left out of the list.
         */
        private boolean hasHours() {
            return (!(TextUtils.isEmpty(morningOpen) && TextUtils.isEmpty(afternoonOpen)) || !(TextUtils.isEmpty(morningClose) && TextUtils.isEmpty(afternoonClose)));
        }

        /**
         * A one-day group gives one line: the day name wrapped in a blue font tag, then the times.
         * A longer group gives two lines: "first day-last day" as names, then the times. A group
         * without hours gives an empty array.
         */
        private String[] buildDayLines(String[] dayKeys) {
            String[] result = new String[0];

            if (hasHours()) {
                if (startIndex == endIndex) {
                    result = new String[1];
                    result[0] = "<font color='#0000FF'>" +
                            getMitavikApplication().getText(dayKeys[startIndex]) +
                            "</font> " +
                            formatRange(morningOpen, morningClose, afternoonOpen, afternoonClose);
                } else {
                    result = new String[2];
                    result[0] = "<font color='#0000FF'>" +
                            getMitavikApplication().getText(dayKeys[startIndex]) +
                            "</font>-<font color='#0000FF'>" +
                            getMitavikApplication().getText(dayKeys[endIndex]) +
                            "</font>";
                    result[1] = formatRange(morningOpen, morningClose, afternoonOpen, afternoonClose);
                }
            }
            return result;
        }
    }

    /**
     * Each array is indexed Monday through Sunday, so index i in every array, in dayKeys and in
     * dayIndex refers to the same day.
     */
    private void addOpeningHours() {
        String[] morningOpens = {branch.getMondayMorningOpen(), branch.getTuesdayMorningOpen(), branch.getWednesdayMorningOpen(), branch.getThursdayMorningOpen(), branch.getFridayMorningOpen(), branch.getSaturdayMorningOpen(), branch.getSundayMorningOpen()};
        String[] morningCloses = {branch.getMondayMorningClose(), branch.getTuesdayMorningClose(), branch.getWednesdayMorningClose(), branch.getThursdayMorningClose(), branch.getFridayMorningClose(), branch.getSaturdayMorningClose(), branch.getSundayMorningClose()};

        String[] afternoonOpens = {branch.getMondayAfternoonOpen(), branch.getTuesdayAfternoonOpen(), branch.getWednesdayAfternoonOpen(), branch.getThursdayAfternoonOpen(), branch.getFridayAfternoonOpen(), branch.getSaturdayAfternoonOpen(), branch.getSundayAfternoonOpen()};
        String[] afternoonCloses = {branch.getMondayAfternoonClose(), branch.getTuesdayAfternoonClose(), branch.getWednesdayAfternoonClose(), branch.getThursdayAfternoonClose(), branch.getFridayAfternoonClose(), branch.getSaturdayAfternoonClose(), branch.getSundayAfternoonClose()};

        // The week is fixed at seven days, matching the seven entries in each array above.
        DayHours[] hours = new DayHours[7];
        for (int i = 0; i <= 6; i++) {
            hours[i] = new DayHours();
            hours[i].setMorningOpen(morningOpens[i]);
            hours[i].setAfternoonOpen(afternoonOpens[i]);
            hours[i].setMorningClose(morningCloses[i]);
            hours[i].setAfternoonClose(afternoonCloses[i]);
            hours[i].setDayIndex(i);
        }

        List<OpeningHoursGroup> groups = new LinkedList<OpeningHoursGroup>();
        List<DayHours> dayGroupList = new LinkedList<DayHours>();

        // Each day is compared only with the last day of the current run, so only adjacent days
        // merge. For example, Monday to Friday at 09:00-17:00, Saturday at 10:00-13:00 and an
        // empty Sunday give groups 0-4, 5-5 and 6-6. If Monday and Wednesday match but Tuesday
        // differs, the result is three separate groups.
        for (DayHours openingHours : hours) {
            if (dayGroupList.size() == 0 || openingHours.equals(dayGroupList.get(dayGroupList.size() - 1))) {
                dayGroupList.add(openingHours);
            } else {
                // The group's times come from the first day of the run. All days in a run compare
                // equal, so any of them would give the same values.
                DayHours refGroup = dayGroupList.get(0);
                int startIndex = refGroup.getDayIndex();
                int endIndex = dayGroupList.get(dayGroupList.size() - 1).getDayIndex();
                groups.add(new OpeningHoursGroup(startIndex, endIndex, refGroup.getMorningOpen(), refGroup.getAfternoonOpen(), refGroup.getMorningClose(), refGroup.getAfternoonClose()));
                dayGroupList = new LinkedList<DayHours>();
                dayGroupList.add(openingHours);
            }
        }

        // the last run of days is still open after the loop
        if (dayGroupList.size() != 0) {
            DayHours refGroup = dayGroupList.get(0);
            int endIndex = dayGroupList.get(dayGroupList.size() - 1).getDayIndex();
            groups.add(new OpeningHoursGroup(refGroup.getDayIndex(), endIndex, refGroup.getMorningOpen(), refGroup.getAfternoonOpen(), refGroup.getMorningClose(), refGroup.getAfternoonClose()));
        }

        // Rows are inflated with attachToRoot false and then added explicitly, so each row takes
        // layout parameters from openingHoursLayout and is added in group order.
        LayoutInflater inflater = LayoutInflater.from(this);
        for (OpeningHoursGroup group : groups) {
            String[] dayLines = group.buildDayLines(dayKeys);
            for (int i = 0; i < dayLines.length; i++) {
                // buildDayLines fills every slot it allocates, so this check never skips a row for
                // arrays built there.
                if (dayLines[i] != null) {
                    TextView dayView;
                    // Only the first line of a two-line group, the day-name range, uses the
                    // day-names layout. Single-line groups and the times line use the plain day
                    // layout.
                    if (dayLines.length > 1 && i == 0) {
                        dayView = (TextView) inflater.inflate(R.layout.branch_details_day_names, openingHoursLayout, false);
                    } else {
                        dayView = (TextView) inflater.inflate(R.layout.branch_details_day, openingHoursLayout, false);
                    }
                    // Html.fromHtml turns the font tags from buildDayLines into coloured text
                    // spans.
                    dayView.setText(Html.fromHtml(dayLines[i]));
                    openingHoursLayout.addView(dayView);
                }
            }
        }
    }
}
