/*
 * Runs the home screen: it binds the buttons, fills their labels from the app's localised texts,
 * and wires each one to the next screen. Assess Damage, Find a Branch and Book an Appointment
 * first run a ConnectionCheckTask and open their screen only from its success callback. Contact
 * Us, About Us, Building Glass and the settings button open their screens directly. Before
 * navigating, the section buttons record an AppSection through setListener; About Us and settings
 * do not. Back ends the whole process rather than returning to an earlier screen.
 */
package com.mitavik.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitavik.core.branch.FindBranch;
import com.mitavik.core.damage.WhichWindow;
import com.mitavik.core.info.AboutUs;
import com.mitavik.core.info.BuildingGlass;
import com.mitavik.core.info.ContactUs;
import com.mitavik.core.info.HowDoesItWork;
import com.mitavik.core.service.ConnectionCheckTask;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

public class MainMenu extends MitavikActivity {
	/**
	 * Handed to each ConnectionCheckTask started here.
	 */
	protected View progressView;
	private TextView logoTitle;
	private TextView logoSubtitle;
	private Button assessDamageButton;
	private Button findBranchButton;
	private Button scheduleButton;
	private Button contactUsButton;
	private Button aboutUsButton;
	private Button buildingGlassButton;
	private Button settingsButton;
	
	private void bindViews(){
		logoTitle = (TextView)findViewById(R.id.logoTitle);
		logoSubtitle = (TextView)findViewById(R.id.logoSubtitle);
		assessDamageButton = (Button)findViewById(R.id.btnAssessMyDamage);
		findBranchButton = (Button)findViewById(R.id.btnFindALocation);
		scheduleButton = (Button)findViewById(R.id.btnScheduleAppointment);
		contactUsButton = (Button)findViewById(R.id.btnContactUs);
		aboutUsButton = (Button)findViewById(R.id.btnAboutUs);
		buildingGlassButton = (Button)findViewById(R.id.btnBuildingGlass);
		settingsButton = (Button) findViewById(R.id.btnSettings);
		progressView = findViewById(R.id.progress);
	}
	
	/**
	 * Shared by the Find a Branch button and the search key; FindBranch opens only after the
	 * connection check succeeds.
	 */
	private void startFindBranch(){
		new ConnectionCheckTask(
				MainMenu.this,
				getMitavikApplication().getService(),
				new ConnectionCheckTask.SuccessCallback() {

					@Override
					public void onSuccess() {
						Intent intent = new Intent(MainMenu.this, FindBranch.class);
						startActivity(intent);
					}
				},
				progressView)
				.execute((Void[]) null);		
	}
	
	private void setClickListeners(){
		assessDamageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent("MainMenu", "AssessDamageButtonPress", "Assess Damage");
				// The section is recorded before the check starts, so it is already set when
				// WhichWindow opens.
				getMitavikApplication().setListener(AppSection.AssessDamage);
				new ConnectionCheckTask(
						MainMenu.this,
						getMitavikApplication().getService(),
						new ConnectionCheckTask.SuccessCallback() {

							@Override
							public void onSuccess() {
								Intent intent = new Intent(MainMenu.this, WhichWindow.class);
								startActivity(intent);
							}
						},
						progressView)
						.execute((Void[]) null);
			}
		});
		
		findBranchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent("MainMenu", "FindABranchButtonPress", "Find a Branch");
				getMitavikApplication().setListener(AppSection.FindABranch);
				startFindBranch();
			}
		});
		
		scheduleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent("MainMenu", "BookAnAppointmentButtonPress", "Book an Appointment");
				getMitavikApplication().setListener(AppSection.BookAnAppointment);
				new ConnectionCheckTask(
						MainMenu.this,
						getMitavikApplication().getService(),
						new ConnectionCheckTask.SuccessCallback() {

							@Override
							public void onSuccess() {
								Intent intent = new Intent(MainMenu.this, HowDoesItWork.class);
								startActivity(intent);
							}
						},
						progressView)
						.execute((Void[]) null);
			}
		});
		
		contactUsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent("MainMenu", "ContactUsButtonPress", "Contact Us");
				// Contact Us skips the connection check and opens at once.
				getMitavikApplication().setListener(AppSection.ContactUs);
				Intent intent = new Intent(MainMenu.this, ContactUs.class);
				startActivity(intent);
			}
		});
		
		aboutUsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// About Us is tracked but makes no setListener call, so this click leaves the
				// recorded section unchanged.
				trackEvent("MainMenu", "AboutUsButtonPress", "About Us");
				Intent intent = new Intent(MainMenu.this, AboutUs.class);
				startActivity(intent);
			}
		});
		
		buildingGlassButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent("MainMenu", "BuildingGlassButtonPress", "Building Glass");
				getMitavikApplication().setListener(AppSection.BuildingGlass);
				Intent intent = new Intent(MainMenu.this, BuildingGlass.class);
				startActivity(intent);
			}
		});
		
		settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The settings button opens LanguageChooser with no tracking and no section.
				Intent intent = new Intent(MainMenu.this, LanguageChooser.class);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void updateView() {
		HtmlText.setHtmlText(logoTitle, getMitavikApplication().getText("P01L01"));
		HtmlText.setHtmlText(logoSubtitle, getMitavikApplication().getText("P01L02"));
		HtmlText.setHtmlText(assessDamageButton, getMitavikApplication().getText("P01B01"));
		HtmlText.setHtmlText(findBranchButton, getMitavikApplication().getText("P01B02"));
		HtmlText.setHtmlText(scheduleButton, getMitavikApplication().getText("P01B03"));
		HtmlText.setHtmlText(contactUsButton, getMitavikApplication().getText("P01B04"));
		HtmlText.setHtmlText(aboutUsButton, getMitavikApplication().getText("P00T03"));
		// Building Glass shows only when P01B05 has text; a null or empty text hides the button.
		String buildingGlassFlag = getMitavikApplication().getText("P01B05");
		if(!"".equals(buildingGlassFlag) && buildingGlassFlag != null){
			HtmlText.setHtmlText(buildingGlassButton, buildingGlassFlag);
		}
		else{
			buildingGlassButton.setVisibility(View.GONE);
		}
		// With a single language there is nothing to choose, so the settings button is hidden;
		// otherwise it is labelled with KTAB_FOURTH.
		if (!getMitavikApplication().hasMultipleLanguages()) {
		    settingsButton.setVisibility(View.GONE);
		} else {
            HtmlText.setHtmlText(settingsButton, getMitavikApplication().getText("KTAB_FOURTH"));
        }
	}
	
	@Override
	protected String getScreenName() {
		return "Home Screen";
	}
	
	/**
	 * Branch search is hidden when the app offers only mobile service.
	 */
	@Override
	protected void onMobileOnly() {
		super.onMobileOnly();
		findBranchButton.setVisibility(View.GONE);
	}
	
	@Override
    public void onBackPressed() {
        // Kills the app process outright, so any screens below the menu are discarded rather than
        // shown.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		bindViews();
		setClickListeners();  
		// Runs after bindViews, so any onMobileOnly call it leads to finds findBranchButton
		// already bound.
		checkMobileOnly();          
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch(keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// The back key is consumed here and routed to onBackPressed, so pressing it ends
	        	// the process.
	        	this.onBackPressed();
	        	return true;
	        default:
	            return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
    public boolean onSearchRequested() {
            // The search key opens Find a Branch through the same connection check, but without
            // tracking or recording an AppSection.
            startFindBranch();
            
            return true;
    }
}
