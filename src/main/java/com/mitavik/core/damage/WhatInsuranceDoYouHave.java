package com.mitavik.core.damage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.core.LocalisedSettings;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.list.ListItemWithIcon;
import peltalio.commoncode.support.list.ThumbnailListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Insurance details screen
 * 
 */
public class WhatInsuranceDoYouHave extends MitavikNavigationActivity implements AdapterView.OnItemClickListener
{
	private TextView titleView;
	
	private List<ListItemWithIcon> insuranceOptions;
	private ThumbnailListAdapter insuranceAdapter;
	private ListView insuranceList;
	
	/**
	 * Open next screen based upon insurance type
	 * 
	 * @param	option	Selected insurance option
	 */
	private void openNextScreen(int option)
	{
		// Work out which screen to progress to
		Intent nextIntent = null;
		// Options 0, 1 and 5 have no follow-up questions and go straight to WorkAndCosts.
		if(option == 0)
		{
			nextIntent = new Intent(this, WorkAndCosts.class);
		}
		else if(option == 1)
		{
			nextIntent = new Intent(this, WorkAndCosts.class);
		}
		else if(option == 2)
		{
			// When account details are skipped, options 2 and 3 bypass their detail screens.
			if(this.getMitavikApplication().getLocalisedSettings().isCompanyDetailsSkipped())
			{
				nextIntent = new Intent(this, WorkAndCosts.class);
			}
			else
			{
				nextIntent = new Intent(this, AccountCustomer.class);
			}
		}
		else if(option == 3)
		{
			if(this.getMitavikApplication().getLocalisedSettings().isCompanyDetailsSkipped())
			{
				nextIntent = new Intent(this, WorkAndCosts.class);
			}
			else
			{
				nextIntent = new Intent(this, CompanyCar.class);
			}
		}
		else if(option == 4)
		{
			// The lease option does not check isCompanyDetailsSkipped, so the lease screen is
			// always shown.
			nextIntent = new Intent(this, LeaseCar.class);
		}
		else if(option == 5)
		{
			nextIntent = new Intent(this, WorkAndCosts.class);
		}
		
		// If a next screen was selected progress to it
		if(nextIntent != null)
		{
			// User selected option
			nextIntent.putExtra("questionnaire", getQuestionnaire());
			startActivity(nextIntent);	
		}
	}
	
	private void bindViews()
	{
		this.titleView = (TextView)this.findViewById(R.id.title);
		this.insuranceList = (ListView)this.findViewById(R.id.list_insuranceoptions);
	}
	
	/**
	 * Update display elements
	 */
	@Override
	protected void updateView()
	{
		// Setup labels for multi-language
		HtmlText.setHtmlText(this.titleView, getMitavikApplication().getText("P03L01"));
		
		// Setup insurance list
		LocalisedSettings settings = getMitavikApplication().getLocalisedSettings();
		this.insuranceOptions = new ArrayList<ListItemWithIcon>();
		// The ids must stay equal to the coverType codes that openNextScreen uses to pick the
		// next screen.
		this.insuranceOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P03L02"), 0, null));
		this.insuranceOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P03L03"), 1, null));
		
		// Check account customer option
		if(settings.isAccountAllowed())
		{
			this.insuranceOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P03L04"), 2, null));
		}
		
		// Check company car option
		if(settings.isCompanyCarAllowed())
		{
			this.insuranceOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P03L05"), 3, null));
		}
		
	    // Check lease car option
		if(settings.isLeaseCarAllowed())
		{
			this.insuranceOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P03L07"), 4, null));
		}

		// Check additional insurance option
		if(settings.isNotSureAllowed())
		{
			this.insuranceOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P03L06"), 5, null));
		}
		
		this.insuranceAdapter = new ThumbnailListAdapter(this, this.insuranceOptions);
		this.insuranceList.setAdapter(this.insuranceAdapter);
	}

	/**
	 * Get screen name for off screen tracking
	 */
	@Override
	protected String getScreenName()
	{
		return "Insurance Screen";
	}

	/**
	 * Handle screen loading
	 */	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Load the screen layout
		setContentView(R.layout.whatinsurancedoyouhave);
		
		// Bind controls
		bindViews();

		this.insuranceList.setOnItemClickListener(this);
	}

	/**
	 * Handle follow on questions to specific insurance options
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Save insurance selection
		if(id == 0)
		{
			getQuestionnaire().coverType = 0;
		}
		else if(id == 1)
		{
			getQuestionnaire().coverType = 1;
		}
		else if(id == 2)
		{
			getQuestionnaire().coverType = 2;
		}
		else if(id == 3)
		{
			getQuestionnaire().coverType = 3;
		}
		else if(id == 4)
		{
			getQuestionnaire().coverType = 4;
		}
		else if(id == 5)
		{
			getQuestionnaire().coverType = 5;
		}
		
		// Any other id leaves an earlier coverType in place, and that earlier value still
		// picks the next screen.
		openNextScreen(getQuestionnaire().coverType);
	}
}
