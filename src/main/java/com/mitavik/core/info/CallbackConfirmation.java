/*
 * Confirms a callback request by showing a thank-you, a sentence built around the phone number
 * passed in the "number" extra, and a notice. The Home button starts MainMenu with
 * FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing MainMenu instance, and
 * then finishes this screen.
 */
package com.mitavik.core.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitavik.core.MitavikActivity;
import com.mitavik.core.MainMenu;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

public class CallbackConfirmation extends MitavikActivity {

    private TextView thankYouView;
    private TextView weWillCallView;
    private TextView callbackNoticeView;
    private Button homeButton;
    private String phoneNumber;

    private void findViews() {
        thankYouView = (TextView) findViewById(R.id.txtThankYou);
        weWillCallView = (TextView) findViewById(R.id.txtWeWillCall);
        callbackNoticeView = (TextView) findViewById(R.id.txtCallbackNotice);
        homeButton = (Button) findViewById(R.id.btnHome);
    }

    @Override
    protected void updateView() {
        HtmlText.setHtmlText(thankYouView, getMitavikApplication().getText("P24L02"));
        // Places the number between two localised fragments, joined by single spaces.
        HtmlText.setHtmlText(weWillCallView, String.format("%s %s %s", getMitavikApplication().getText("P24L03"), phoneNumber, getMitavikApplication().getText("P24L04")));
        HtmlText.setHtmlText(callbackNoticeView, getMitavikApplication().getText("P24L01"));
        HtmlText.setHtmlText(homeButton, getMitavikApplication().getText("P24B02"));
    }

    @Override
    protected String getScreenName() {
        return "Call Back Result Screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callbackconfirmation);
        findViews();

        // Expects the launching intent to carry extras that include a "number" string.
        phoneNumber = getIntent().getExtras().getString("number");

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(CallbackConfirmation.this, MainMenu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
