/*
 * Explains the service through three localised pairs of texts about location, people and calls,
 * then starts booking. onCreate finds the views and wires the Continue button, and updateView only
 * sets texts. The button logs an event and opens WhereWouldYouLikeTheWork when mobile service is
 * in use, otherwise FindBranch. Either way it passes the questionnaire as an extra.
 */
package com.mitavik.core.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.core.branch.FindBranch;
import com.mitavik.core.location.WhereWouldYouLikeTheWork;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

public class HowDoesItWork extends MitavikNavigationActivity {

    private TextView titleView;
    private TextView subtitleView;
    private TextView location1View;
    private TextView location2View;
    private TextView people1View;
    private TextView people2View;
    private TextView call1View;
    private TextView call2View;
    private Button continueButton;

    private void findViews() {
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        location1View = (TextView) findViewById(R.id.locationText1);
        location2View = (TextView) findViewById(R.id.locationText2);
        people1View = (TextView) findViewById(R.id.peopleText1);
        people2View = (TextView) findViewById(R.id.peopleText2);
        call1View = (TextView) findViewById(R.id.callText1);
        call2View = (TextView) findViewById(R.id.callText2);
        continueButton = (Button) findViewById(R.id.btnContinue);
    }
    
    @Override
    protected void updateView() {
        HtmlText.setHtmlText(titleView, getMitavikApplication().getText("P21L01"));
        HtmlText.setHtmlText(subtitleView, getMitavikApplication().getText("P21L02"));
        HtmlText.setHtmlText(location1View, getMitavikApplication().getText("P21L03"));
        HtmlText.setHtmlText(location2View, getMitavikApplication().getText("P21L04"));
        HtmlText.setHtmlText(people1View, getMitavikApplication().getText("P21L05"));
        HtmlText.setHtmlText(people2View, getMitavikApplication().getText("P21L06"));
        HtmlText.setHtmlText(call1View, getMitavikApplication().getText("P21L07"));
        HtmlText.setHtmlText(call2View, getMitavikApplication().getText("P21L08"));
        HtmlText.setHtmlText(continueButton, getMitavikApplication().getText("P21B02"));
    }

    @Override
    protected String getScreenName() {
        return "Book Appointment Screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howdoesitwork);

        findViews();

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent("How does it work Screen", "buttonPress", "Get Started");

                Intent myIntent;

                // Same branching as the Continue button in WorkAndCosts, so both screens lead to
                // the same next step for a given setting.
                if (getMitavikApplication().getLocalisedSettings().isMobileUsed()) {
                    myIntent = new Intent(HowDoesItWork.this, WhereWouldYouLikeTheWork.class);
                } else {
                    myIntent = new Intent(HowDoesItWork.this, FindBranch.class);
                }
                // Added after the branch so both targets receive the questionnaire.
                myIntent.putExtra("questionnaire", getQuestionnaire());
                startActivity(myIntent);
            }
        });
    }
}
