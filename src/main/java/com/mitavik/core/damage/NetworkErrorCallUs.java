/*
 * Shows a network-error screen with two dial buttons: one for the number under
 * "KTEXT_call_us_number_Android", and one inside a travelling section for the number under
 * "kCONTACT_International_Service". It reuses the pleasecallus layout, which must also hold the
 * travelling views. updateView sets the labels and reads the USE_INTERNATIONAL_ASSISTANCE text
 * into a flag. onPostResume then combines that flag with the roaming state and the travelling
 * button's text to show or hide the travelling_view layout. If updateView has not run by then, the
 * flag keeps its default false and the section stays hidden.
 */
package com.mitavik.core.damage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.core.RoamingUtils;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

/**
 * Network Error screen
 * 
 */
public class NetworkErrorCallUs extends MitavikNavigationActivity
{
	// Controls
	private TextView titleView;
	private TextView subtitleView;
	private TextView noteView;
	private TextView callNoticeView;
	private Button callAutoglassButton;
	private TextView travellingTitleView;
	private TextView travellingSubtitleView;
	private TextView travellingCallNoticeView;
	/**
	 * Dials the international number and sits inside travelling_view, so it is only reachable
	 * while onPostResume leaves that layout visible.
	 */
	private Button travellingCallButton;
	
	// Is international assistance enabled
	private boolean internationalAssistanceEnabled;
	
	/**
	 * PleaseCallUs binds the first five of these views from the same layout. Only this screen
	 * binds the four travelling views as well.
	 */
	private void bindViews()
	{
		this.titleView = (TextView)this.findViewById(R.id.title);
		this.subtitleView = (TextView)this.findViewById(R.id.subtitle);
		this.noteView = (TextView)this.findViewById(R.id.note);
		this.callNoticeView = (TextView)this.findViewById(R.id.callNotice);
		this.callAutoglassButton = (Button)this.findViewById(R.id.callAutoglass);
		this.travellingTitleView = (TextView)this.findViewById(R.id.travelling_title);
		this.travellingSubtitleView = (TextView)this.findViewById(R.id.travelling_subtitle);
		this.travellingCallNoticeView = (TextView)this.findViewById(R.id.travelling_callNotice);
		this.travellingCallButton = (Button)this.findViewById(R.id.travelling_callAutoglass);
	}
	
	/**
	 * Update display elements
	 */
	@Override
	protected void updateView()
	{
		// Setup labels for multi-language
		HtmlText.setHtmlText(this.titleView, getMitavikApplication().getText("KERROR_Network_Error_Title"));
		HtmlText.setHtmlText(this.subtitleView, getMitavikApplication().getText("P25L02"));
		HtmlText.setHtmlText(this.noteView, getMitavikApplication().getText("P12L01"));
		HtmlText.setHtmlText(this.callNoticeView, getMitavikApplication().getText("P12L04"));
		HtmlText.setHtmlText(this.callAutoglassButton, getMitavikApplication().getText("P12B02"));
		HtmlText.setHtmlText(this.travellingTitleView, getMitavikApplication().getText("KERROR_Travelling_Abroad"));
		HtmlText.setHtmlText(this.travellingSubtitleView, getMitavikApplication().getText("KERROR_Travelling_Abroad_text"));
		HtmlText.setHtmlText(this.travellingCallNoticeView, getMitavikApplication().getText("P29L04"));
		// The text set here is later compared with the empty string in onPostResume. That
		// comparison decides whether the travelling section appears.
		HtmlText.setHtmlText(this.travellingCallButton, getMitavikApplication().getText("P29B01"));
		
		// Check if international assistance is enabled
		if(getMitavikApplication().getText("USE_INTERNATIONAL_ASSISTANCE").equals("1"))
		{
			// Only the exact string "1" turns the flag on. Any other value, for example "0" or
			// "true", leaves it false.
			this.internationalAssistanceEnabled = true;
		}
		else
		{
			this.internationalAssistanceEnabled = false;
		}
	}
	
	/**
	 * Get screen name for off screen tracking
	 */
	@Override
	protected String getScreenName()
	{
		return "Roaming Error Screen";
	}

	/**
	 * Handle screen loading
	 */	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Load the screen layout
		setContentView(R.layout.pleasecallus);
		
		// Bind controls
		bindViews();

		// Handle user pressing call button
		this.callAutoglassButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Configure dialer for selected number
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call, so no call permission is needed.
				intent.setData(Uri.parse("tel:" + getMitavikApplication().getText("KTEXT_call_us_number_Android")));
				NetworkErrorCallUs.this.startActivity(intent);
			}
		});
		
		// Handle user pressing travelling support call button
		this.travellingCallButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Configure dialer for selected number
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// Same dial pattern as the first button, but it uses the international service
				// number.
				intent.setData(Uri.parse("tel:" + getMitavikApplication().getText("kCONTACT_International_Service")));
				NetworkErrorCallUs.this.startActivity(intent);
			}
		});
	}

	// On resume of screen
	@Override
	protected void onPostResume()
	{
		// Visibility is worked out again on every resume, so coming back after the roaming state
		// changes shows or hides the section.
		super.onPostResume();
		
		// Show travelling support only when roaming with international assistance enabled
		final LinearLayout travellingLayout = (LinearLayout)this.findViewById(R.id.travelling_view);
		// All three conditions must hold. For example, a roaming device with the flag on but an
		// empty button label still gets View.GONE.
		if(RoamingUtils.isRoaming(this)
				&& this.internationalAssistanceEnabled
				&& !this.travellingCallButton.getText().equals(""))
		{
			// Show travelling support button
			travellingLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hide travelling support button
			travellingLayout.setVisibility(View.GONE);
		}
	}
}
