/*
 * Starting screen for a branch search, either by typed text or by device location. Typed text is
 * trimmed and ignored when blank, otherwise searched as a SearchModel. The location button calls
 * checkLocationSettings; on a returned request code 0 with GPS on, requestLocation is called, and
 * onLocationChanged searches with a location-based SearchModel. A found result is handed to
 * BranchList, while showMessage opens Oops with the typed query, or the P18L03 text for location
 * searches. onPause cancels the search, hides progress and stops location updates.
 */
package com.mitavik.core.branch;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.location.LocationHelper;

public class FindBranch extends MitavikSearchActivity
{
	private TextView titleText;

	private TextView descriptionText;

	private TextView enterLabel;

	private EditText enterText;

	private ImageButton searchButton;

	private TextView useLocationLabel;

	private Button useLocationButton;

	/**
	 * Must run after findViews, since it dereferences the views found there.
	 */
	private void bindListeners()
	{
		this.searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				trackEvent("Find Branch", "FindBranchSearchButtonPressed", "Search");
				submitSearch();
			}
		});

		this.enterText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Acts on key-down only, so one key press does not submit twice; the keyboard's
				// action key gives no event and searches too.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
				{
					submitSearch();
					return true;
				}
				
				return false;
			}
		});

		this.useLocationButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The last tracking label tells this button apart from the typed search, which
				// shares the same event name.
				trackEvent("Find Branch", "FindBranchSearchButtonPressed", "Use My Location");
				hideKeyboard();

				checkLocationSettings();
			}
		});
	}

	/**
	 * Returns null for empty or whitespace-only input; for example, "  " trims to "" and gives
	 * null.
	 */
	private String readSearchText()
	{
		String searchText = this.enterText.getText().toString().trim();
		if ("".equals(searchText))
		{
			return null;
		}
		else
		{
			return searchText;
		}
	}

	private void submitSearch()
	{
		// The keyboard is hidden even when the input is blank and no search starts.
		hideKeyboard();
		
		String searchText = readSearchText();
		if (searchText != null)
		{
			SearchModel model = new SearchModel(searchText);
			search(model, false);
		}
	}
	
	@Override
	protected void onBranchFound(BranchResult branchResult)
	{
		Intent intent = new Intent(this, BranchList.class);
		intent.putExtra(BranchList.BRANCH_RESULT_EXTRA, branchResult);
		intent.putExtra("questionnaire", getQuestionnaire());
		// Progress is hidden before leaving for the list screen.
		hideProgress();
		startActivity(intent);
	}
	
	@Override
	public void showMessage(BranchResult branchResult, String message)
	{
		Intent intent = new Intent(this, Oops.class);
		intent.putExtra("questionnaire", getQuestionnaire());
		// A location search has no typed query to echo, so a fixed localised text is passed
		// instead.
		if (branchResult.getSearchModel().hasLocation())
		{
			intent.putExtra(Oops.OOPS_EXTRA, getMitavikApplication().getText("P18L03"));
		}
		else
		{
			intent.putExtra(Oops.OOPS_EXTRA, branchResult.getSearchModel().getQuery());
		}
		startActivity(intent);
	}	

	@Override
	protected void updateView()
	{
		super.updateView();
		
		HtmlText.setHtmlText(this.titleText, this.getMitavikApplication().getText("P10L01"));
		HtmlText.setHtmlText(this.descriptionText, this.getMitavikApplication().getText("P10L02"));
		HtmlText.setHtmlText(this.enterLabel, this.getMitavikApplication().getText("P10L03"));
		HtmlText.setHtmlHint(this.enterText, this.getMitavikApplication().getText("P10T01"));
		HtmlText.setHtmlText(this.useLocationLabel, this.getMitavikApplication().getText("P10L04"));
		HtmlText.setHtmlText(this.useLocationButton, this.getMitavikApplication().getText("P10B02"));
	}

	@Override
	protected String getScreenName()
	{
		return "Find a Branch Screen";
	}

	@Override
	protected void findViews()
	{
		super.findViews();
		this.titleText = (TextView) findViewById(R.id.branch_find_title);
		this.descriptionText = (TextView) findViewById(R.id.branch_find_description);
		this.enterLabel = (TextView) findViewById(R.id.branch_find_enter_label);
		this.enterText = (EditText) findViewById(R.id.branch_find_enter_text);
		this.searchButton = (ImageButton) findViewById(R.id.branch_find_button);
		this.useLocationLabel = (TextView) findViewById(R.id.branch_find_use_location_label);
		this.useLocationButton = (Button) findViewById(R.id.branch_find_use_location_button);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 0 is handled, and a location request follows only if GPS is enabled at
		// that point; otherwise nothing happens.
		switch (requestCode)
		{
			case 0:
				if (LocationHelper.isGpsEnabled(this))
				{
					requestLocation();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.branch_find);
		// Views must be found before listeners bind to them and before updateView fills them.
		this.findViews();
		this.bindListeners();
		this.updateView();
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Each call starts a new search from the delivered location.
		search(new SearchModel(location), false);
	}

	@Override
	protected void onPause()
	{
		cancelSearch();
		this.hideProgress();
		this.stopLocationUpdates();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Keeps the soft keyboard closed whenever the screen returns to the front.
		this.hideKeyboard();
	}

	protected void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.enterText.getWindowToken(), 0);
	}
}
