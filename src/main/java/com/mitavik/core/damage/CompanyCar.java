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
 * Company Car details screen
 * 
 */
public class CompanyCar extends MitavikNavigationActivity implements TextView.OnEditorActionListener
{
	// Controls
	private TextView titleView;
	private TextView subtitleView;
	private Button skipButton;
	private TextView accountNameLabel;
	private EditText companyNameInput;
	private EditText driverNameInput;
	private Button doneButton;
	
	
	/**
	 * The questionnaire is passed as an extra, so the company and driver names must be saved
	 * before this call.
	 */
	private void openWorkAndCosts()
	{
		Intent intent = new Intent(this, WorkAndCosts.class);
		intent.putExtra("questionnaire", getQuestionnaire());
		startActivity(intent);	
	}
	
	private void bindViews()
	{
		this.titleView = (TextView)this.findViewById(R.id.title);
		this.subtitleView = (TextView)this.findViewById(R.id.subtitle);
		this.skipButton = (Button)this.findViewById(R.id.skipStep);
		this.accountNameLabel = (TextView)this.findViewById(R.id.enterAccountName);
		this.companyNameInput = (EditText)this.findViewById(R.id.edtCompanyName);
		this.driverNameInput = (EditText)this.findViewById(R.id.edtDriverName);
		this.doneButton = (Button)this.findViewById(R.id.done);
	}
	
	/**
	 * Update display elements
	 */
	@Override
	protected void updateView()
	{
		// Setup labels for multi-language
		HtmlText.setHtmlText(this.titleView, getMitavikApplication().getText("P28L01"));
		HtmlText.setHtmlText(this.subtitleView, getMitavikApplication().getText("P28L02"));
		HtmlText.setHtmlText(this.skipButton, getMitavikApplication().getText("P28L03"));
		HtmlText.setHtmlText(this.accountNameLabel, getMitavikApplication().getText("P28L04"));
	    HtmlText.setHtmlHint(this.companyNameInput, getMitavikApplication().getText("P28T01"));
	    HtmlText.setHtmlHint(this.driverNameInput, getMitavikApplication().getText("P28T02"));
	    HtmlText.setHtmlText(this.doneButton, getMitavikApplication().getText("KTEXT_Done"));
	}
	
	/**
	 * Get screen name for off screen tracking
	 */
	@Override
	protected String getScreenName()
	{
		return "Company Car Screen";
	}

	/**
	 * Handle screen loading
	 */	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Load the screen layout
		setContentView(R.layout.companycar);
		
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

		// Note we will handle user pressing Done button keyboard button on either entry field
		companyNameInput.setOnEditorActionListener(this);
		driverNameInput.setOnEditorActionListener(this);
		
		// Handle user pressing Done button
		this.doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Save company and driver name
				getQuestionnaire().companyName = companyNameInput.getText().toString();
				// Both names are saved together, even when one is empty. Skip saves neither and
				// leaves earlier values as they are.
				getQuestionnaire().companyReference = driverNameInput.getText().toString();
				
				//	Progress to next screen
				openWorkAndCosts();
			}
		});	
		
		// Check whether company name saved
		if(this.getQuestionnaire().companyName != null && !"".equals(this.getQuestionnaire().companyName))
		{
			// Restore company name
			this.companyNameInput.setText(this.getQuestionnaire().companyName);
		}
		
		// Check whether driver name saved
		if(this.getQuestionnaire().companyReference != null && !"".equals(this.getQuestionnaire().companyReference))
		{
			// Restore driver name
			this.driverNameInput.setText(this.getQuestionnaire().companyReference);
		}
	}
	
	/**
	 * Handle either name being completed
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// After Next, false is still returned, so the default handling also runs after the focus
		// move.
		if (actionId == EditorInfo.IME_ACTION_NEXT)
		{
			// Move focus to driver name field
			this.driverNameInput.requestFocus();
		}
		else if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			// Close the keyboard before leaving the screen
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			// Save company and driver name
			getQuestionnaire().companyName = companyNameInput.getText().toString();
			// This mirrors the Done button, so the keyboard and button routes store the same
			// fields.
			getQuestionnaire().companyReference = driverNameInput.getText().toString();
			openWorkAndCosts();
			
			return true;
		}
		
		return false;
	}
}
