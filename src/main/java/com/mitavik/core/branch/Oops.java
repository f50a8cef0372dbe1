/*
 * Retry screen opened by FindBranch.showMessage: it echoes the failed query passed under
 * OOPS_EXTRA, lets the user search again and offers a button that dials the localised contact
 * number. A retry that succeeds opens BranchList as FindBranch does, while a further message opens
 * NetworkErrorCallUs instead of another Oops. onCreate sets the layout, then finds views, binds
 * listeners and fills texts in that order, because each step uses the views found before it.
 */
package com.mitavik.core.branch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitavik.core.damage.NetworkErrorCallUs;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.StringUtils;

public class Oops extends MitavikSearchActivity
{
	/**
	 * Key for the query text shown in the sorry message, built from the class name so it is
	 * specific to this screen.
	 */
	public static final String OOPS_EXTRA = Oops.class.getName() + ".oops";
	
	/**
	 * Holds whatever query text was passed in, and is set to "" in updateView when blank.
	 */
	private String postcode;
	
	private TextView titleText;

	private TextView sorryText;

	private TextView enterLabel;

	private EditText enterText;

	private ImageButton searchButton;

	private Button callButton;
	
	private TextView callNotesView;

	private void bindListeners()
	{
		this.searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submitSearch();
			}
		});

		this.enterText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Acts on key-down only, or on the keyboard's action key, which gives no event.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
				{
					submitSearch();
					return true;
				}
				return false;
			}
		});

		this.callButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				String phone = getMitavikApplication().getLocalisedSettings().getContactNumber();
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
	}

	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(enterText.getWindowToken(), 0);
	}

	private String readSearchText()
	{
		// Trimmed input that ends up empty gives null, so submitSearch starts no search.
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
		hideProgress();
		startActivity(intent);
	}

	@Override
	public void showMessage(BranchResult branchResult, String message)
	{
		startActivity(new Intent(this, NetworkErrorCallUs.class));
	}

	@Override
	protected void updateView()
	{
		super.updateView();
		
		// Read here rather than in onCreate, so each updateView pass refreshes it from the intent.
		if (this.getIntent().hasExtra(OOPS_EXTRA))
		{
			this.postcode = this.getIntent().getStringExtra(OOPS_EXTRA);
		}
		
		HtmlText.setHtmlText(this.titleText, this.getMitavikApplication().getText("P08L03"));
		
		// A missing or blank query still yields a pair of empty quotes in the message.
		if (StringUtils.isBlank(this.postcode))
		{
			this.postcode = "";
		}
		
		// For the query "abc", the text is P08L02, a space, "abc" in quotes, an HTML line break,
		// then the notes.
		StringBuilder text = new StringBuilder();
		text.append(this.getMitavikApplication().getText("P08L02")); 
		text.append(" \"");
		text.append(this.postcode);
		text.append("\"<br />");
		
		String notes = this.getMitavikApplication().getText("P08L04");
		
		if (StringUtils.isBlank(notes))
		{
			notes = "";
		}
		else
		{
			notes = notes.trim();
			
			// A leading ". " is dropped; for example, " . Call us " trims to ". Call us" and
			// becomes "Call us".
			if (notes.startsWith(". "))
			{
				notes = notes.substring(2);
			}
		}
		
		text.append(notes);
		
		HtmlText.setHtmlText(this.sorryText, text);
		
		HtmlText.setHtmlText(this.enterLabel, this.getMitavikApplication().getText("P08L06"));
		HtmlText.setHtmlHint(this.enterText, this.getMitavikApplication().getText("P08T01"));
		HtmlText.setHtmlText(this.callNotesView, this.getMitavikApplication().getText("P08L05"));
		HtmlText.setHtmlText(this.callButton, this.getMitavikApplication().getText("P08B02"));
		
		// The notes view is removed from the layout when its localised text is blank, so it leaves
		// no empty gap.
		if (StringUtils.isBlank(this.callNotesView.getText()))
		{
			this.callNotesView.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getScreenName()
	{
		return "Postcode Error Screen";
	}

	@Override
	protected void findViews()
	{
		super.findViews();
		this.titleText = (TextView) findViewById(R.id.branch_find_title);
		this.sorryText = (TextView) findViewById(R.id.sorry_location_text);
		this.enterLabel = (TextView) findViewById(R.id.branch_find_enter_label);
		this.enterText = (EditText) findViewById(R.id.branch_find_enter_text);
		this.searchButton = (ImageButton) findViewById(R.id.branch_find_button);
		this.callNotesView = (TextView) findViewById(R.id.txtCallNotes);
		this.callButton = (Button) findViewById(R.id.call_mitavik_now);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.oops);
		this.findViews();
		this.bindListeners();
		this.updateView();
	}

	@Override
	protected void onPause()
	{
		// Stops any running search and its progress indicator when the screen leaves the
		// foreground.
		cancelSearch();
		this.hideProgress();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		hideKeyboard();
	}
}
