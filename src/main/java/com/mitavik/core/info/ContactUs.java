/*
 * Lists the ways to get in touch: a dialable contact number, a callback request, email, the
 * website, a postal address and, when enabled, international assistance. updateView fills every
 * label from localised keys and hides the callback row when callbacks are off or the device is
 * roaming. It also records whether international assistance is switched on and makes the number
 * open the dialer. Taps on the four buttons all arrive at onClick, which starts the matching
 * action. onPostResume shows or hides the travelling-abroad button from the flag that updateView
 * stored.
 */
package com.mitavik.core.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavik.core.MitavikMenuOptionActivity;
import com.mitavik.core.InternationalAssistance;
import com.mitavik.core.RoamingUtils;
import com.mitavik.core.service.ConnectionCheckTask;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

public class ContactUs extends MitavikMenuOptionActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private TextView phoneTitleView;
    private TextView phone24HoursView;
    private TextView phoneNumberView;
    private TextView phoneNumberNotice;
    private TextView callbackTitleView;
    private TextView emailTitleView;
    private TextView websiteTitleView;
    private TextView postTitleView;
    private TextView postAddressView;

    private Button callMeNowButton;
    private Button emailButton;
    private Button visitWebsiteButton;
    private Button travellingAbroadButton;

    /**
     * Set in updateView from the USE_INTERNATIONAL_ASSISTANCE text and read in onPostResume. It
     * stays false until updateView has run.
     */
    private boolean internationalEnabled;

    /**
     * Passed to ConnectionCheckTask in requestCallback.
     */
    protected View progressView;

    private RelativeLayout callbackRow;

    private void findViews() {
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        phoneTitleView = (TextView) findViewById(R.id.phone_title);
        phone24HoursView = (TextView) findViewById(R.id.phone_24_hours);
        phoneNumberView = (TextView) findViewById(R.id.phone_number);
        phoneNumberNotice = (TextView) findViewById(R.id.phone_number_notice);
        callbackTitleView = (TextView) findViewById(R.id.callback_title);
        callMeNowButton = (Button) findViewById(R.id.call_me_now_button);
        emailTitleView = (TextView) findViewById(R.id.email_title);
        emailButton = (Button) findViewById(R.id.email_autoglass_button);
        websiteTitleView = (TextView) findViewById(R.id.website_title);
        visitWebsiteButton = (Button) findViewById(R.id.visit_autoglass_website_button);
        postTitleView = (TextView) findViewById(R.id.post_title);
        postAddressView = (TextView) findViewById(R.id.post_address);
        callbackRow = (RelativeLayout) findViewById(R.id.callback_row);
        travellingAbroadButton = (Button) findViewById(R.id.travelling_abroad);
        progressView = findViewById(R.id.progress);
    }

    @Override
    protected void updateView() {
        HtmlText.setHtmlText(titleView, getMitavikApplication().getText("P09L01"));
        HtmlText.setHtmlText(subtitleView, getMitavikApplication().getText("P09L02"));
        HtmlText.setHtmlText(phoneTitleView, getMitavikApplication().getText("P09L03"));
        HtmlText.setHtmlText(phone24HoursView, getMitavikApplication().getText("P09L05"));
        // The number comes from localised settings rather than a text key, and it is underlined to
        // mark it as tappable.
        HtmlText.setHtmlText(phoneNumberView, "<u>" + getMitavikApplication().getLocalisedSettings().getContactNumber() + "</u>");
        HtmlText.setHtmlText(phoneNumberNotice, getMitavikApplication().getText("P09L12"));
        HtmlText.setHtmlText(callbackTitleView, getMitavikApplication().getText("P09L07"));
        HtmlText.setHtmlText(callMeNowButton, getMitavikApplication().getText("P09B02"));
        HtmlText.setHtmlText(emailTitleView, getMitavikApplication().getText("P09L08"));
        HtmlText.setHtmlText(emailButton, getMitavikApplication().getText("P09B03"));
        HtmlText.setHtmlText(websiteTitleView, getMitavikApplication().getText("P09L09"));
        HtmlText.setHtmlText(visitWebsiteButton, getMitavikApplication().getText("P09B04"));
        HtmlText.setHtmlText(postTitleView, getMitavikApplication().getText("P09L10"));
        HtmlText.setHtmlText(postAddressView, getMitavikApplication().getText("P09L11"));
        HtmlText.setHtmlText(travellingAbroadButton, getMitavikApplication().getText("P09B05"));

        if (!(getMitavikApplication().getLocalisedSettings().isCallbackUsed()) || RoamingUtils.isRoaming(this) ) {
            // if the feature isn't allowed or the device is roaming, just remove buttons
            callbackRow.setVisibility(View.GONE);
        }

        // Only the exact text "1" enables the feature. Because equals is called on the lookup
        // result, this key must resolve to a non-null string.
        if (getMitavikApplication().getText("USE_INTERNATIONAL_ASSISTANCE").equals("1")) {
            internationalEnabled = true;
        } else {
            internationalEnabled = false;
        }

        // Uses ACTION_DIAL, which opens the dialer with the number filled in rather than placing
        // the call.
        phoneNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + getMitavikApplication().getLocalisedSettings().getContactNumber()));
                startActivity(callIntent);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "Contact Us Screen";
    }

    public void requestCallback() {
        // run a connection check before showing the callback form
        ConnectionCheckTask connectionCheckTask = new ConnectionCheckTask(this, getMitavikApplication().getService(), new ConnectionCheckTask.SuccessCallback() {
            @Override
            public void onSuccess() {
                // RequestCallback is started only from onSuccess, so it opens only once the
                // connection check reports success.
                Intent myIntent = new Intent(ContactUs.this, RequestCallback.class);
                startActivity(myIntent);
            }
        }, progressView);

        connectionCheckTask.execute((Void[]) null);
    }

    /**
     * Builds an ACTION_SEND intent typed message/rfc822 so that email apps handle it, with the
     * recipient and subject taken from localised settings. No body is set.
     */
    public void sendEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getMitavikApplication().getLocalisedSettings().getContactRecipient()});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getMitavikApplication().getLocalisedSettings().getEmailSubject());
        startActivity(emailIntent);
    }

    public void visitWebsite() {
        Intent myIntent = new Intent(ContactUs.this, VisitWebsite.class);
        startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        // Back leaves through exitScreen instead of the default back handling.
        exitScreen();
    }

    /**
     * Matches by identity against the four buttons wired in onCreate. The first three branches log
     * an event before acting. The travelling-abroad branch logs nothing and passes
     * launchedFromContactUs as 1.
     */
    @Override
    public void onClick(View v) {
        if (v == callMeNowButton) {
            trackEvent("Outcomes", "RequestCallBackButtonPress(Contact Screen)", "Request CallBack");
            requestCallback();
        } else if (v == emailButton) {
            trackEvent("Outcomes", "TapToEmailButtonPress(Contact Screen)", "Tap to email");
            sendEmail();
        } else if (v == visitWebsiteButton) {
            trackEvent("Outcomes", "VisitWebsiteButtonPress(Contact Screen)", "Visit Website");
            visitWebsite();
        } else if (v == travellingAbroadButton) {
            final Intent myIntent = new Intent(ContactUs.this, InternationalAssistance.class);
            myIntent.putExtra("launchedFromContactUs", 1);
            startActivity(myIntent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);

        findViews();

        callMeNowButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        visitWebsiteButton.setOnClickListener(this);
        travellingAbroadButton.setOnClickListener(this);
    }

    /**
     * Runs after onResume. The button is shown only when internationalEnabled is set and its label
     * is not the empty string; otherwise it is removed from the layout.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (internationalEnabled  && !(travellingAbroadButton.getText().equals(""))) {
            travellingAbroadButton.setVisibility(View.VISIBLE);
        } else {
            travellingAbroadButton.setVisibility(View.GONE);
        }
    }

}
