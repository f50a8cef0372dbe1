/*
 * Asks for the postcode where the work should be done and moves on to the details screen.
 * submitPostcode hides the keyboard and reads the trimmed input. It shows a separate alert when
 * the input is empty, longer than nine characters or a single character. Otherwise it stores the
 * postcode in the questionnaire and asks the user to confirm it, and only the dialog's OK button
 * starts the details intent built from the questionnaire. updateView loads the message texts into
 * fields, and a later submit reads them from there.
 */
package com.mitavik.core.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

public class WhereShouldWeGo extends MitavikNavigationActivity
{
    private TextView titleView;
    private TextView subtitleView;
    private TextView postcodePrompt;
    private EditText postcodeInput;
    private TextView footerView;
    private ImageButton lookupButton;
    /**
     * These alert and dialog texts are all set in updateView, and they stay null until it has run.
     */
    private String emptyPostcodeMessage;
    private String tooLongPostcodeMessage;
    private String singleCharFormat;
    private String dialogTitle;
    private String confirmMessagePrefix;

    private void submitPostcode()
    {
        hideKeyboard();
        String postcode = readPostcode();
        // The checks run in order: null (empty after trimming), then more than nine characters,
        // then exactly one. "AB12 3CD" is eight characters including its inner space and passes,
        // while "A" gets the single-character message.
        if (postcode == null)
            showAlert(emptyPostcodeMessage);
        else if (postcode.length() > 9)
            showAlert(tooLongPostcodeMessage);
        else if (postcode.length() == 1)
            showAlert(String.format("%s %s", singleCharFormat, postcode));
        else
        {
            // The postcode is stored before the user confirms, so pressing Cancel still leaves it
            // in the questionnaire.
            getQuestionnaire().customerPostcode = postcode;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(dialogTitle);
            builder.setMessage(confirmMessagePrefix + " " + postcode);
            // Cancel, or a tap outside the dialog, only closes it and leaves the user on this
            // screen to edit the postcode.
            builder.setCancelable(true);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    // The intent is built when OK is pressed, so it reflects the questionnaire at
                    // that moment.
                    Intent intent = getMitavikApplication().createYourDetailsIntent(WhereShouldWeGo.this, getQuestionnaire());
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }

    private void findViews()
    {
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        postcodePrompt = (TextView) findViewById(R.id.txtEnterPostcode);
        postcodeInput = (EditText) findViewById(R.id.edtEnterPostcode);
        footerView = (TextView) findViewById(R.id.txtFooter);
        lookupButton = (ImageButton) findViewById(R.id.lookupPostcode);
    }

    private void setListeners()
    {
        lookupButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitPostcode();
            }
        });
        postcodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                // The key-down event submits, and so do editor actions without a KeyEvent, such as
                // an IME done button; the key-up does nothing here.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    submitPostcode();
                    return true;
                }
                else
                    return false;
            }
        });
    }

    /**
     * hide keyboard impl
     */
    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token; flag 0 hides the keyboard even when it was shown
        // explicitly.
        imm.hideSoftInputFromWindow(postcodeInput.getWindowToken(), 0);
    }

    private String readPostcode()
    {
        // Because of the trim, input made only of spaces counts as empty and leads to the
        // empty-postcode alert.
        String result = postcodeInput.getText().toString().trim();
        if ("".equals(result))
            result = null;
        return result;
    }

    @Override
    protected void updateView()
    {
        HtmlText.setHtmlText(titleView, getMitavikApplication().getText("P07L01"));
        HtmlText.setHtmlText(subtitleView, getMitavikApplication().getText("P07L02"));
        HtmlText.setHtmlText(postcodePrompt, getMitavikApplication().getText("P07L03"));
        HtmlText.setHtmlHint(postcodeInput, getMitavikApplication().getText("P07T01"));
        HtmlText.setHtmlText(footerView, getMitavikApplication().getText("KText_Labal_text_Box_Footer"));
        emptyPostcodeMessage = getMitavikApplication().getText("KTEXT_Please_enter_a_post_code");
        tooLongPostcodeMessage = getMitavikApplication().getText("KTEXT_Post_code_can_not_be_greater");
        singleCharFormat = getMitavikApplication().getText("P17L02");
        dialogTitle = getMitavikApplication().getText("KBOX_Great");
        confirmMessagePrefix = getMitavikApplication().getText("KBOX_We_can_carry_out_the_work_at");
    }

    @Override
    protected String getScreenName()
    {
        return "Postcode Screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whereshouldwego);

        findViews();
        setListeners();
    }
}
