/*
 * Collects an account name for the questionnaire that is passed from screen to screen, then opens
 * WorkAndCosts with that questionnaire attached as the "questionnaire" extra. Three routes lead
 * forward: the skip button, the Done button and the keyboard Done action. Only the last two first
 * copy the input text into accountName, so skipping keeps whatever value was there before.
 * onCreate puts a previously saved non-empty name back into the input, and updateView fills the
 * labels and hint from localized text keys.
 */
package com.mitavik.core.damage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

/**
 * Account holder full name Screen
 * 
 */
public class AccountCustomer extends MitavikNavigationActivity implements TextView.OnEditorActionListener
{
	// Controls
	private TextView titleView;
	private TextView subtitleView;
	private Button skipButton;
	private TextView accountNameLabel;
	private EditText accountNameInput;
	private Button doneButton;
	
	
	/**
	 * Every forward route ends here. The activity is not finished, so pressing back on
	 * WorkAndCosts returns to this screen with the input still filled.
	 */
	private void openWorkAndCosts()
	{
		Intent intent = new Intent(this, WorkAndCosts.class);
		intent.putExtra("questionnaire", getQuestionnaire());
		startActivity(intent);	
	}
	
	/**
	 * Has to run after setContentView, because findViewById finds nothing before a layout is set.
	 */
	private void bindViews()
	{
		this.titleView = (TextView)this.findViewById(R.id.title);
		this.subtitleView = (TextView)this.findViewById(R.id.subtitle);
		this.skipButton = (Button)this.findViewById(R.id.skipStep);
		this.accountNameLabel = (TextView)this.findViewById(R.id.enterAccountName);
		this.accountNameInput = (EditText)this.findViewById(R.id.edtAccountName);
		this.doneButton = (Button)this.findViewById(R.id.done);
	}
	
	/**
	 * Update display elements
	 */
	@Override
	protected void updateView()
	{
		// Setup labels for multi-language
		HtmlText.setHtmlText(this.titleView, getMitavikApplication().getText("P22L01"));
		HtmlText.setHtmlText(this.subtitleView, getMitavikApplication().getText("P22L02"));
		HtmlText.setHtmlText(this.skipButton, getMitavikApplication().getText("P22L03"));
		HtmlText.setHtmlText(this.accountNameLabel, getMitavikApplication().getText("P22L04"));
	    // The input gets a hint rather than text, so the placeholder is never read back as a typed
	    // name.
	    HtmlText.setHtmlHint(this.accountNameInput, getMitavikApplication().getText("P22T01"));
		HtmlText.setHtmlText(this.doneButton, getMitavikApplication().getText("KTEXT_Done"));
	}
	
	/**
	 * Get screen name for off screen tracking
	 */
	@Override
	protected String getScreenName()
	{
		return "Account Name Screen";
	}

	/**
	 * Handle screen loading
	 */	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Load the screen layout
		setContentView(R.layout.accountcustomer);
		
		// Bind controls
		bindViews();

		// Handle user pressing skip button
		skipButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Progress to next screen
				openWorkAndCosts();
			}
		});
		
		// Keyboard actions on the input are sent to onEditorAction below. That method treats Done
		// like the Done button.
		accountNameInput.setOnEditorActionListener(this);
		
		// Handle user pressing Done button
		this.doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty input saves an empty string, not null. The restore check in onCreate
				// treats that the same as no saved value.
				getQuestionnaire().accountName = accountNameInput.getText().toString();
				
				//	Progress to next screen
				openWorkAndCosts();
			}
		});	
		
		// Check whether there is a saved value - if so select it
		if(this.getQuestionnaire().accountName != null && !"".equals(this.getQuestionnaire().accountName))
		{
			// Only a non-null, non-empty name is copied back, for example when the questionnaire
			// arrives with an earlier answer.
			this.accountNameInput.setText(this.getQuestionnaire().accountName);
		}
	}
	
	/**
	 * Handle account name completed
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled = false;

		// Only IME_ACTION_DONE is acted on. Any other action returns false, so the framework's
		// default handling still applies.
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			// Close the keyboard before leaving the screen
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the field's window token to hide the keyboard before the next screen opens, so
			// it does not stay up during the change.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			// The name is saved before openWorkAndCosts so the questionnaire attached to the
			// intent already carries it.
			getQuestionnaire().accountName = accountNameInput.getText().toString();
			openWorkAndCosts();
			
			handled = true;
		}
		
		// true marks the Done action as consumed, and false lets the framework handle the event.
		return handled;
	}
}
