/*
 * Lets the user ask for a phone callback. submitRequest checks that the typed number has at least
 * eight non-space characters, then starts a CallbackRequestTask with the application service and
 * this activity as listener, disables the button and shows progress. The task reports back through
 * onResult or onCancelled, and each path hides the progress and enables the button again. A
 * successful result first opens CallbackConfirmation with the number and finishes this screen.
 * Hiding progress also cancels the current task.
 */
package com.mitavik.core.info;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavik.core.MitavikProgressActivity;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.StringUtils;

public class RequestCallback extends MitavikProgressActivity implements CallbackRequestTask.CallbackListener
{
    /**
     * The latest task started, kept so that cancelRequest can stop it; it is not cleared after the
     * task ends.
     */
    private CallbackRequestTask task;
    private TextView titleView, subtitleView;
    private EditText phoneNumberInput;
    private Button requestButton;
    private TextView openingText;
    private TextView callbackText;
    private String alertTitle;

    private void submitRequest()
    {
        String phoneNumber = phoneNumberInput.getText().toString().trim();
        // Whitespace is removed only for this length check, and the trimmed text with its inner
        // spaces is what gets sent; "0123 4567" counts as eight characters and passes.
        if (phoneNumber.replaceAll("\\s", "").length() < 8)
        {
            // The alert has only a title, taken from the text loaded in updateView, and an OK
            // button.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNeutralButton(android.R.string.ok, null);
            builder.setTitle(alertTitle);
            builder.show();
        }
        else
        {
            task = new CallbackRequestTask(getMitavikApplication().getService(), this);
            // The button stays disabled until a result arrives or the cancelled request ends, so
            // a second tap cannot start a parallel request.
            requestButton.setEnabled(false);
            showProgress("");
            task.execute(phoneNumber);
        }
    }

    private void cancelRequest()
    {
        if (task != null)
        {
            // Passing true also interrupts the running thread, and AsyncTask then calls
            // onCancelled instead of onPostExecute.
            task.cancel(true);
        }
    }

    @Override
    public void onResult(CallbackResult result)
    {
        if (result.isSuccess())
        {
            Intent intent = new Intent(RequestCallback.this, CallbackConfirmation.class);
            // The extra carries the input text as it stands now, without trimming.
            intent.putExtra("number", phoneNumberInput.getText().toString());
            // FLAG_ACTIVITY_NO_HISTORY keeps the confirmation screen out of the back stack once
            // the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        }
        // hideProgress also calls cancelRequest, but the task has already finished by the time
        // onPostExecute delivers this result, so the cancel has no effect.
        hideProgress();
        requestButton.setEnabled(true);
    }

    @Override
    protected void updateView()
    {
        HtmlText.setHtmlText(titleView, getMitavikApplication().getText("P23L01"));
        HtmlText.setHtmlText(subtitleView, getMitavikApplication().getText("P23L02"));
        HtmlText.setHtmlHint(phoneNumberInput, getMitavikApplication().getText("P23T01"));
        HtmlText.setHtmlText(requestButton, getMitavikApplication().getText("P23B02"));
        HtmlText.setHtmlText(openingText, getMitavikApplication().getText("P23T02"));
        String callback = getMitavikApplication().getText("P23T04");
        // A blank P23T04 text hides the callback line instead of leaving an empty view.
        if (StringUtils.isBlank(callback))
            callbackText.setVisibility(View.GONE);
        else
        {
            HtmlText.setHtmlText(callbackText, callback);
            callbackText.setVisibility(View.VISIBLE);
        }

        // submitRequest uses this title when it builds the short-number alert.
        alertTitle = getMitavikApplication().getText("KTEXT_Enter_correct_details_of_phone_number");
    }

    @Override
    protected String getScreenName()
    {
        return "Call Back Screen";
    }

    @Override
    protected void findViews()
    {
        super.findViews();
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        phoneNumberInput = (EditText) findViewById(R.id.txtPhoneNumber);
        requestButton = (Button) findViewById(R.id.btnRequestCallback);
        openingText = (TextView) findViewById(R.id.txtOpening);
        callbackText = (TextView) findViewById(R.id.txtCallback);
    }

    @Override
    protected void hideProgress()
    {
        super.hideProgress();
        // Because this is an override, every call to hideProgress, whether from this class or its
        // base, also stops a running request.
        cancelRequest();
    }

    @Override
    public void onCancelled()
    {
        // Runs after a cancelled task ends; the second cancel made through hideProgress changes
        // nothing for a task that is already cancelled.
        hideProgress();
        requestButton.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requestcallback);

        findViews();

        requestButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitRequest();
            }
        });

        phoneNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // A hardware enter key reports both its down and its up; only one press is sent.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    submitRequest();
                }
                // Returning true for every event consumes the key-up as well, so no default editor
                // action runs.
                return true;
            }
        });
    }

}
