package com.mitavik.core.damage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.list.ListIcon;
import peltalio.commoncode.support.list.ListItemWithIcon;
import peltalio.commoncode.support.list.ThumbnailListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * How big is the damage screen
 * 
 */
public class HowBigIsTheDamage extends MitavikNavigationActivity implements AdapterView.OnItemClickListener
{
	private TextView titleView;
	private TextView subtitleView;
	
	private List<ListItemWithIcon> damageSizeOptions;
	private ThumbnailListAdapter damageSizeAdapter;
	private ListView damageSizeList;
	
	private void openWhatInsuranceDoYouHave()
	{
		Intent intent = new Intent(this, WhatInsuranceDoYouHave.class);
		intent.putExtra("questionnaire", getQuestionnaire());
		startActivity(intent);
	}
	
	private void bindViews()
	{
		this.titleView = (TextView)this.findViewById(R.id.title);
		this.subtitleView = (TextView)this.findViewById(R.id.subtitle);
		this.damageSizeList = (ListView)this.findViewById(R.id.list_damagesize);
	}

	/**
	 * Update display elements
	 */
	@Override
	protected void updateView()
	{
		// Setup labels for multi-language
		HtmlText.setHtmlText(this.titleView, getMitavikApplication().getText("P05L01"));
		HtmlText.setHtmlText(this.subtitleView, getMitavikApplication().getText("P05L02"));
		
		// Setup damage size list
		this.damageSizeOptions = new ArrayList<ListItemWithIcon>();
		// The list id is what onItemClick reads, so each id must match a damageSize code: 0
		// smaller, 1 larger, 2 crack, 3 not sure.
		this.damageSizeOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P05L03"), 0, 0));
		this.damageSizeOptions.get(0).setIcon(new ListIcon(R.drawable.chip_smaller_than));
		this.damageSizeOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P05L04"), 1, 1));
		this.damageSizeOptions.get(1).setIcon(new ListIcon(R.drawable.chip_larger_than));
		
		// Check if the crack option is allowed and has text
		String crackOptionText = getMitavikApplication().getText("P05L05");
		// "<blank>" counts as missing text, just like null or an empty string, and hides the crack
		// option.
		if(getMitavikApplication().getLocalisedSettings().isCrackAllowed()
			&& crackOptionText != null
			&& !"".equals(crackOptionText)
			&& !"<blank>".equals(crackOptionText))
		{
			// Setup crack option
			this.damageSizeOptions.add(new ListItemWithIcon(crackOptionText, 2, 2));
			this.damageSizeOptions.get(2).setIcon(new ListIcon(R.drawable.crack));
			
			// Setup not sure option
			this.damageSizeOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P05L06"), 3, 3));
			this.damageSizeOptions.get(3).setIcon(new ListIcon(R.drawable.not_sure));
		}
		else
		{
			// Setup not sure option
			this.damageSizeOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P05L06"), 3, 3));
			// Without the crack row, not sure sits at index 2 but keeps id 3, so index and id
			// differ here.
			this.damageSizeOptions.get(2).setIcon(new ListIcon(R.drawable.not_sure));
		}

		this.damageSizeAdapter = new ThumbnailListAdapter(this, this.damageSizeOptions);
		this.damageSizeList.setAdapter(this.damageSizeAdapter);
	}
	
	/**
	 * Get screen name for off screen tracking
	 */
	@Override
	protected String getScreenName()
	{
		return "Damage Size Screen";
	}
	
	/**
	 * Handle screen loading
	 */	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Load the screen layout
		setContentView(R.layout.howbigisthedamage);
		
		// Bind controls
		bindViews();
		
		this.damageSizeList.setOnItemClickListener(this);
	}

	/**
	 * Handle damage size selection
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// This switches on the item id rather than the position, because the not sure row moves
		// between positions 2 and 3.
		if(id == 0)
		{
			// User selected smaller damage
			getQuestionnaire().damageSize = 0;
			getQuestionnaire().repairType = 0;
			trackEvent("Damage Size", "SmallerDamageButtonPress", "Smaller Damage");
		}
		else if(id == 1)
		{
			// User selected larger damage
			getQuestionnaire().damageSize = 1;
			getQuestionnaire().repairType = 1;
			trackEvent("Damage Size", "LargerDamageButtonPress", "Larger Damage");
		}
		else if(id == 2)
		{
			// User selected crack
			getQuestionnaire().damageSize = 2;
			getQuestionnaire().repairType = 1;
			trackEvent("Damage Size", "CrackDamageButtonPress", "Crack Damage");
		}
		else if(id == 3)
		{
			// User selected not sure
			getQuestionnaire().damageSize = 3;

			trackEvent("Damage Size", "NotSureButtonPress", "Not Sure");
			// Not sure gives repairType 2 only when teamType is 0. Any other teamType gives -1.
			if(getQuestionnaire().teamType != 0)
			{
				getQuestionnaire().repairType = -1;
			}
			else
			{
				getQuestionnaire().repairType = 2;
			}
		}
		
		// Progress to insurance screen
		openWhatInsuranceDoYouHave();
	}
}
