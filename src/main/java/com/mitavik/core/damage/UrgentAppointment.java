/*
 * Shows an urgent-appointment notice with two actions: dialing the call-us number, or confirming
 * the vehicle is secure, which moves on to WhatInsuranceDoYouHave with the questionnaire attached.
 * onCreate binds seven controls from the urgentappointment layout and attaches both handlers, and
 * updateView fills their labels from localized text keys. The two actions differ: dialing leaves
 * this screen on the back stack, while confirming finishes it.
 */
package com.mitavik.core.damage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

/**
 * Urgent Appointment Screen
 * 
 */
public class UrgentAppointment extends MitavikNavigationActivity
{
	// Controls
	private TextView titleView;
	private TextView subtitleView;
	private TextView urgentText1View;
	private TextView urgentText2View;
	private TextView callNoticeView;
	private Button callButton;
	private Button vehicleSecureButton;
	
	/**
	 * Has to run after setContentView, because before a layout is set findViewById finds nothing.
	 */
	private void bindViews()
	{
		this.titleView = (TextView)this.findViewById(R.id.title);
		this.subtitleView = (TextView)this.findViewById(R.id.subtitle);
		this.urgentText1View = (TextView)this.findViewById(R.id.urgentText1);
		this.urgentText2View = (TextView)this.findViewById(R.id.urgentText2);
		this.callNoticeView = (TextView)this.findViewById(R.id.callNotice);
		this.callButton = (Button)this.findViewById(R.id.callAutoglass);
		this.vehicleSecureButton = (Button)this.findViewById(R.id.vehicleIsSecure);
	}

	/**
	 * Update display elements
	 */
	@Override
	protected void updateView()
	{
		// Setup labels for multi-language
		HtmlText.setHtmlText(this.titleView, getMitavikApplication().getText("P11L01"));
		HtmlText.setHtmlText(this.subtitleView, getMitavikApplication().getText("P11L02"));
		HtmlText.setHtmlText(this.urgentText1View, getMitavikApplication().getText("P11L03"));
		HtmlText.setHtmlText(this.urgentText2View, getMitavikApplication().getText("P11L04"));
		HtmlText.setHtmlText(this.callNoticeView, getMitavikApplication().getText("P11L05"));
		HtmlText.setHtmlText(this.callButton, getMitavikApplication().getText("P11B02"));
		HtmlText.setHtmlText(this.vehicleSecureButton, getMitavikApplication().getText("P11B03"));
	}

	/**
	 * Get screen name for off screen tracking
	 */
	@Override
	protected String getScreenName()
	{
		return "Urgent Appointment Screen";
	}

	/**
	 * Handle screen loading
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		// Load the screen layout
		setContentView(R.layout.urgentappointment);
		
		// Bind controls
		bindViews();

		// Handle user pressing call button
		callButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Configure dialer for selected number
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL fills in the number without calling and needs no call permission.
				// The user returns here afterwards because this activity stays open.
				intent.setData(Uri.parse("tel:" + getMitavikApplication().getText("KTEXT_call_us_number_Android")));
				UrgentAppointment.this.startActivity(intent);
			}
		});
			
		// Handle user pressing vehicle is safe button
		vehicleSecureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Progress to insurance screen
				Intent intent = new Intent(UrgentAppointment.this, WhatInsuranceDoYouHave.class);
				// The questionnaire is passed on unchanged, and this screen records no answer in
				// it.
				intent.putExtra("questionnaire", getQuestionnaire());
				// startActivity comes before finish() so the insurance screen opens first.
				// Afterwards, back from that screen skips this one.
				startActivity(intent);
				
				// Finished with vehicle secure screen
				finish();
			}
		});
	}
}
