/*
 * Shows a call-us screen whose only action opens the phone dialer with the number under the
 * "KTEXT_call_us_number_Android" text key. onCreate loads the pleasecallus layout, binds five
 * controls and attaches the dial handler, and updateView fills the labels from localized text. The
 * questionnaire is never read or written here.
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
 * Please call us screen
 * 
 */
public class PleaseCallUs extends MitavikNavigationActivity
{
	// Controls
	private TextView titleView;
	private TextView subtitleView;
	private TextView noteView;
	private TextView callNoticeView;
	private Button callButton;
	
	/**
	 * NetworkErrorCallUs binds more views from the same pleasecallus layout. Only these five are
	 * used here.
	 */
	private void bindViews()
	{
		this.titleView = (TextView)this.findViewById(R.id.title);
		this.subtitleView = (TextView)this.findViewById(R.id.subtitle);
		this.noteView = (TextView)this.findViewById(R.id.note);
		this.callNoticeView = (TextView)this.findViewById(R.id.callNotice);
		this.callButton = (Button)this.findViewById(R.id.callAutoglass);
	}
	
	/**
	 * Update display elements
	 */
	@Override
	protected void updateView()
	{
		// Setup labels for multi-language
		HtmlText.setHtmlText(this.titleView, getMitavikApplication().getText("P12L01"));
		HtmlText.setHtmlText(this.subtitleView, getMitavikApplication().getText("P12L02"));
		HtmlText.setHtmlText(this.noteView, getMitavikApplication().getText("P12L03"));
		HtmlText.setHtmlText(this.callNoticeView, getMitavikApplication().getText("P12L04"));
		HtmlText.setHtmlText(this.callButton, getMitavikApplication().getText("P12B02"));
	}
	
	/**
	 * Get screen name for off screen tracking
	 */
	@Override
	protected String getScreenName()
	{
		return "Call Us Screen";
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
		callButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Configure dialer for selected number
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only fills in the number, and the user still has to press call. The
				// activity is not finished, so returning from the dialer comes back here.
				intent.setData(Uri.parse("tel:" + getMitavikApplication().getText("KTEXT_call_us_number_Android")));
				PleaseCallUs.this.startActivity(intent);
			}
		});
	}
}
