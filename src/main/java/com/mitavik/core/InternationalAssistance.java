/*
 * Shows the international assistance screen in one of two modes. When started from Contact Us
 * while not roaming, and before Abroad is tapped, only the Abroad button shows. Otherwise the
 * call, find-branches and home buttons show, and tapping Abroad switches to this mode for the rest
 * of the screen's life. Find branches runs a connection check and then the inherited
 * checkLocationSettings; location fixes arriving at onLocationChanged start a LocationSearchTask
 * through createSearchTask. A result opens BranchList, showMessage opens Oops, and onPause stops
 * the search and location updates.
 */
package com.mitavik.core;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitavik.core.branch.MitavikSearchActivity;
import com.mitavik.core.branch.BranchList;
import com.mitavik.core.branch.BranchResult;
import com.mitavik.core.branch.BranchSearchTask;
import com.mitavik.core.branch.LocationSearchTask;
import com.mitavik.core.branch.Oops;
import com.mitavik.core.branch.SearchModel;
import com.mitavik.core.service.ConnectionCheckTask;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.location.LocationHelper;

public class InternationalAssistance extends MitavikSearchActivity {

    private TextView titleText;
    private TextView subtitleText;
    private TextView callNoticeText;
    private Button callButton;
    private Button findBranchesButton;
    private Button homeButton;
    private Button abroadButton;
    /**
     * True only when the launching intent's launchedFromContactUs int extra is exactly 1; a
     * missing extra reads as 0.
     */
    private boolean launchedFromContactUs = false;
    /**
     * Set only by the Abroad button and never cleared, so once true the screen stays in the
     * full-options mode.
     */
    private boolean abroadSelected = false;

    /**
     * Uses the same three-part condition as updateView; both must change together or the buttons
     * and subtitle would disagree.
     */
    private void updateButtonVisibility(){
        if (launchedFromContactUs && !RoamingUtils.isRoaming(this) && !abroadSelected){
            callNoticeText.setVisibility(View.GONE);
            findBranchesButton.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
            abroadButton.setVisibility(View.VISIBLE);
        } else {
            callNoticeText.setVisibility(View.VISIBLE);
            findBranchesButton.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            abroadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Branch searches from this screen run as LocationSearchTask; disabled is passed through
     * unchanged.
     */
    protected LocationSearchTask createBranchSearch(boolean disabled) {
        return new LocationSearchTask(this, getMitavikApplication().getService(), this, disabled);
    }

    @Override
    protected void onBranchFound(BranchResult branchResult) {
        // BranchList receives the result, the questionnaire, and the branch_details_international
        // layout id under the international-assistance key.
        Intent intent = new Intent(this, BranchList.class);
        intent.putExtra(BranchList.BRANCH_RESULT_EXTRA, branchResult);
        intent.putExtra("questionnaire", getQuestionnaire());
        intent.putExtra("com.mitavik.core.international.assistance.find", R.layout.branch_details_international);
        hideProgress();
        startActivity(intent);
    }
    
    @Override
    public void showMessage(BranchResult branchResult, String key) {
        Intent intent = new Intent(this, Oops.class);
        intent.putExtra("questionnaire", getQuestionnaire());

        // A location search makes Oops show the P18L03 text; a text search makes it echo the query
        // back.
        if (branchResult.getSearchModel().hasLocation()) {
            intent.putExtra(Oops.OOPS_EXTRA, getMitavikApplication().getText("P18L03"));
        } else {
            intent.putExtra(Oops.OOPS_EXTRA, branchResult.getSearchModel().getQuery());
        }
        startActivity(intent);
    }

    @Override
    protected BranchSearchTask createSearchTask(boolean disabled) {
        // Routes the base class's search creation to the location-based task.
        return createBranchSearch(disabled);
    }

    @Override
    protected void updateView() {
        HtmlText.setHtmlText(titleText, getMitavikApplication().getText("P29L01"));
        HtmlText.setHtmlText(callNoticeText, getMitavikApplication().getText("P29L04"));
        HtmlText.setHtmlText(callButton, getMitavikApplication().getText("P29B01"));
        HtmlText.setHtmlText(findBranchesButton, getMitavikApplication().getText("P29B02"));
        HtmlText.setHtmlText(homeButton, getMitavikApplication().getText("P00T01"));
        HtmlText.setHtmlText(abroadButton, getMitavikApplication().getText("P29B03"));
        // Contact Us mode with no roaming and no Abroad tap gives P29L05 and P29L06 separated by a
        // blank line; otherwise the subtitle is P29L02 and P29L03.
        if (launchedFromContactUs && !RoamingUtils.isRoaming(this) && !abroadSelected){
            HtmlText.setHtmlText(subtitleText,
                    getMitavikApplication().getText("P29L05") + "<br /><br />" + getMitavikApplication().getText("P29L06"));
        } else {
            HtmlText.setHtmlText(subtitleText,
                    getMitavikApplication().getText("P29L02") + "<br /><br />" + getMitavikApplication().getText("P29L03"));
        }

        super.updateView();
    }

    @Override
    protected String getScreenName() {
        return "International Assistance Screen";
    }

    @Override
    protected void findViews() {
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        callNoticeText = (TextView) findViewById(R.id.callNotice);
        callButton = (Button) findViewById(R.id.callInternationalAssistance);
        findBranchesButton = (Button) findViewById(R.id.findLocalBranches);
        homeButton = (Button) findViewById(R.id.home);
        abroadButton = (Button) findViewById(R.id.abroad);
        // Visibility is applied here, so launchedFromContactUs must already be set when findViews
        // is called, as onCreate does.
        updateButtonVisibility();

        super.findViews();
    }
        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 matters: if GPS is on when it returns, a location request starts;
        // any other code, or GPS still off, does nothing, and super is not called.
        if (requestCode == 0 && LocationHelper.isGpsEnabled(this)) {
            requestLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internationalassistance);
        if (getIntent().getIntExtra("launchedFromContactUs", 0) == 1){
            launchedFromContactUs = true;
        }
        findViews();

        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer prefilled with the kCONTACT_International_Service
                // number; the user still places the call.
                intent.setData(Uri.parse("tel:" + getMitavikApplication().getText("kCONTACT_International_Service")));
                startActivity(intent);
            }
        });

        findBranchesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The connection check runs first, and checkLocationSettings runs only from its
                // success callback; progressView is passed to the task.
                new ConnectionCheckTask(InternationalAssistance.this, getMitavikApplication().getService(),
                        new ConnectionCheckTask.SuccessCallback() {

                    @Override
                    public void onSuccess() {
                        checkLocationSettings();
                    }
                }, progressView).execute((Void[]) null);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts a new MainMenu without finishing this screen.
                Intent intent = new Intent(InternationalAssistance.this, MainMenu.class);
                startActivity(intent);
            }
        });

        abroadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is set first, then both refresh steps run, so the subtitle and the
                // buttons switch to the full-options mode together.
                abroadSelected = true;
                updateView();
                updateButtonVisibility();
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every location update starts a fresh search from that position.
        search(new SearchModel(location), false);
    }

    @Override
    protected void onPause() {
        // The search, progress and location updates all stop while paused; this class's onResume
        // restarts none of them, so a new search needs another tap.
        cancelSearch();
        hideProgress();

        stopLocationUpdates();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
