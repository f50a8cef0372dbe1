/*
 * Shows the repair, time, driving and cost texts that match the damage described by the
 * questionnaire, then continues to the next booking step. updateView builds a short code from the
 * questionnaire's window position, damage size and cover type. It substitutes that code into each
 * text key template, looks the texts up, strips trailing line breaks and hides any text that comes
 * back blank. The Continue button goes to WhereWouldYouLikeTheWork when mobile service is in use
 * and to FindBranch otherwise, carrying the questionnaire either way. This class also overrides
 * onMobileOnly to hide the ok-to-drive section.
 */
package com.mitavik.core.damage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.core.DamageQuestionnaire;
import com.mitavik.core.branch.FindBranch;
import com.mitavik.core.location.WhereWouldYouLikeTheWork;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.StringUtils;

public class WorkAndCosts extends MitavikNavigationActivity {

    private TextView titleView;
    private TextView repairText1View;
    private TextView repairText2View;
    private TextView timeText1View;
    private TextView timeText2View;
    private TextView canDriveView;
    private TextView costText1View;
    private TextView costText2View;
    private TextView costText3View;
    
    private Button continueButton;

    private LinearLayout okToDriveSection;

    /**
     * Maps coverType 0 to 5 onto codes "1" to "5"; choices 3 and 4 share "4", and anything
     * else logs and gives an empty code.
     */
    private String getInsuranceCode(final DamageQuestionnaire questionnaire) {
        String insuranceCode;
        if (questionnaire.coverType == 0) {
            insuranceCode = "1";
        } else if (questionnaire.coverType == 1) {
            insuranceCode = "2";
        } else if (questionnaire.coverType == 2) {
            insuranceCode = "3";
        } else if (questionnaire.coverType == 3) {
            insuranceCode = "4";
        } else if (questionnaire.coverType == 4) {
            insuranceCode = "4";
        } else if (questionnaire.coverType == 5) {
            insuranceCode = "5";
        } else {
            Log.e("WorkAndCosts", "Unknown insurance choice");
            insuranceCode = "";
        }
        return insuranceCode;
    }

    /**
     * Replaces every "???" in the key template with the code, e.g. "P15W???C01" with "132" gives
     * "P15W132C01". With an empty code the marker simply disappears.
     */
    private String replacePlaceholder(CharSequence text, CharSequence code) {
        return text.toString().replace("???", code);
    }

    /**
     * Resolves the filled-in key to localised text. A null lookup result is returned as null,
     * untouched by the stripping loop.
     */
    private String getCleanText(String text, String code) {
        String cleanText = getMitavikApplication().getText(replacePlaceholder(text, code));
        if( cleanText != null ) {
            boolean didStrip;

            // strip trailing line breaks until none are left
            do {
                // Each pass trims first, so whitespace between breaks doesn't stop the stripping.
                // For example, "Text<br/> <br />" loses "<br />" on the first pass. The second
                // pass trims to "Text<br/>" and loses that break. A third pass finds nothing more
                // and ends with "Text".
                didStrip = false;
                cleanText = cleanText.trim();

                if( cleanText.endsWith("<br/>") ) {
                    // 5 and 6 are the lengths of the two break spellings being cut off.
                    cleanText = cleanText.substring(0, cleanText.length() - 5);
                    didStrip = true;
                }
                if( cleanText.endsWith("<br />") ) {
                    cleanText = cleanText.substring(0, cleanText.length() - 6);
                    didStrip = true;
                }
            } while( didStrip == true );
        }

        return cleanText;
    }

    /**
     * Maps damageSize 0 to 3 onto "1" to "4"; any other value logs and gives an empty code.
     */
    private String getDamageCode(final DamageQuestionnaire questionnaire) {
        String damageCode;
        if (questionnaire.damageSize == 0) {
            damageCode = "1";
        } else if (questionnaire.damageSize == 1) {
            damageCode = "2";
        } else if (questionnaire.damageSize == 2) {
            damageCode = "3";
        } else if (questionnaire.damageSize == 3) {
            damageCode = "4";
        } else {
            Log.e("WorkAndCosts", "Unknown damage choice");
            damageCode = "";
        }
        return damageCode;
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.title);

        repairText1View = (TextView) findViewById(R.id.repairText1);
        repairText2View = (TextView) findViewById(R.id.repairText2);
        timeText1View = (TextView) findViewById(R.id.timeText1);
        timeText2View = (TextView) findViewById(R.id.timeText2);
        canDriveView = (TextView) findViewById(R.id.canDriveText);
        costText1View = (TextView) findViewById(R.id.costText1);
        costText2View = (TextView) findViewById(R.id.costText2);
        costText3View = (TextView) findViewById(R.id.costText3);
        
        continueButton = (Button) findViewById(R.id.btnContinue);

        okToDriveSection = (LinearLayout) findViewById(R.id.ok_to_drive_section);
    }

    /**
     * Hides each text whose resolved value is blank.
     */
    private void hideEmptyFields() {
        // Views are only ever set to GONE here and never made visible again. A text that was blank
        // once therefore stays hidden for the life of this activity, even if a later updateView
        // fills it. The title and button are not checked.
        if( StringUtils.isBlank(repairText1View.getText()) ) {repairText1View.setVisibility(View.GONE);}
        if( StringUtils.isBlank(repairText2View.getText()) ) {repairText2View.setVisibility(View.GONE);}
        if( StringUtils.isBlank(timeText1View.getText()) ) {timeText1View.setVisibility(View.GONE);}
        if( StringUtils.isBlank(timeText2View.getText()) ) {timeText2View.setVisibility(View.GONE);}
        if( StringUtils.isBlank(canDriveView.getText()) ) {canDriveView.setVisibility(View.GONE);}
        if( StringUtils.isBlank(costText1View.getText()) ) {costText1View.setVisibility(View.GONE);}
        if( StringUtils.isBlank(costText2View.getText()) ) {costText2View.setVisibility(View.GONE);}
        if( StringUtils.isBlank(costText3View.getText()) ) {costText3View.setVisibility(View.GONE);}
    }

    /**
     * The prefix depends on position. Position 1 gives "02" plus the insurance code, position 2
     * gives "03" plus it, and position 0 gives "1" plus the damage code and the insurance code.
     * Any other position logs and leaves the code empty. For example, position 0 with damageSize 2
     * and coverType 1 gives "1"+"3"+"2" = "132", while position 1 with coverType 4 gives "024".
     */
    private String buildQuestionnaireCode() {
        // work out code for questionnaire
        String code = "";
        DamageQuestionnaire questionnaire = getQuestionnaire();

        if (questionnaire.position == 1)
            code = "02" + getInsuranceCode(questionnaire);
        else if (questionnaire.position == 2)
            code = "03" + getInsuranceCode(questionnaire);
        else if (questionnaire.position == 0)
            code = "1" + getDamageCode(questionnaire) + getInsuranceCode(questionnaire);
        else
            Log.e("WorkAndCosts", "Unknown window choice");

        return code;
    }

    @Override
    protected void updateView() {
        // create questionnaire code
        String code = buildQuestionnaireCode();

        // The keys differ only in their C01 to C09 suffix, so one code selects a matching set of
        // nine texts.
        HtmlText.setHtmlText(titleView, getCleanText("P15W???C01", code));
        HtmlText.setHtmlText(repairText1View, getCleanText("P15W???C02", code));
        HtmlText.setHtmlText(repairText2View, getCleanText("P15W???C03", code));
        HtmlText.setHtmlText(timeText1View, getCleanText("P15W???C04", code));
        HtmlText.setHtmlText(timeText2View, getCleanText("P15W???C05", code));
        HtmlText.setHtmlText(canDriveView, getCleanText("P15W???C06", code));
        HtmlText.setHtmlText(costText1View, getCleanText("P15W???C07", code));
        HtmlText.setHtmlText(costText2View, getCleanText("P15W???C08", code));
        HtmlText.setHtmlText(costText3View, getCleanText("P15W???C09", code));
        
        // The Continue label comes from a fixed key, independent of the questionnaire code.
        HtmlText.setHtmlText(continueButton, getMitavikApplication().getText("KBUTTON_Continue"));

        // Must come after the setHtmlText calls, since it checks the text each view now holds.
        hideEmptyFields();
    }

    @Override
    protected String getScreenName() {
        return "Work and Costs Screen";
    }

    @Override
    protected void onMobileOnly() {
        super.onMobileOnly();
        // Hides the ok-to-drive section when the app offers only mobile service; checkMobileOnly
        // runs at the end of onCreate, after findViews, so this view exists.
        okToDriveSection.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workandcosts);

        findViews();

        // Both branches attach the questionnaire, so whichever screen follows receives the answers
        // gathered so far.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextActivity;
                if (getMitavikApplication().getLocalisedSettings().isMobileUsed()) {
                    nextActivity = new Intent(WorkAndCosts.this, WhereWouldYouLikeTheWork.class);
                    nextActivity.putExtra("questionnaire", getQuestionnaire());
                } else {
                    nextActivity = new Intent(WorkAndCosts.this, FindBranch.class);
                    nextActivity.putExtra("questionnaire", getQuestionnaire());
                }
                startActivity(nextActivity);
            }
        });

        checkMobileOnly();
    }
}
