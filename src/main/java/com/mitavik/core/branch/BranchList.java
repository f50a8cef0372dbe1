/*
 * Lists the branches of one search result in a ListView, adding a final "more" row when the result
 * says further pages exist. onCreate reads the result and an assistance mode from the intent
 * before findViews and updateView, because updateView reads the result's search model. Tapping a
 * branch row opens BranchDetails, the "more" row advances the shared SearchModel and searches
 * again, and the map button opens BranchMap; each passes the result, questionnaire and mode on.
 * onBranchFound swaps in a newly delivered result and refreshes the adapter, while onMessageReady
 * steps the page back.
 */
package com.mitavik.core.branch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;

public class BranchList extends MitavikSearchActivity
{
	/**
	 * Intent extra key under which every branch screen here passes a BranchResult.
	 */
	public static String BRANCH_RESULT_EXTRA = "com.mitavik.core.branch.BranchResult";
	
	private TextView titleText;
	
	private TextView descriptionText;

	private ListView listView;

	private Button mapButton;

	private BranchResult branchResult;

	private BranchAdapter adapter;

	/**
	 * A layout id used as a mode flag: R.layout.branch_details_international shows the country on
	 * rows and makes "more" call searchAndLocate instead of search. It defaults to
	 * R.layout.branch_details when the intent lacks the extra.
	 */
	private int assistanceMode;
	
	/**
	 * The adapter reads the activity's branchResult field directly, so replacing that field and
	 * calling notifyDataSetChanged is how new results reach the list.
	 */
	private class BranchAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Before any result exists the list has no rows.
			if (branchResult == null)
			{
				return 0;
			}
			else
			{
				// One row per branch plus one "more" row; for example, 10 branches with more
				// available give 11 rows, the last at index 10.
				int count = branchResult.getBranches().size();
				if (hasMoreRow())
				{
					count += 1;
				}
				return count;
			}
		}

		private boolean hasMoreRow()
		{
			return branchResult.isMoreAvailable();
		}

		@Override
		public Object getItem(int position)
		{
			return branchResult.getBranches().get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent)
		{
			// Positions below the branch count are branch rows, and the one position past them is
			// the "more" row, matching getItemViewType.
			if (position < branchResult.getBranches().size())
			{
				View view = convertView;
				if (view == null)
				{
					view = getLayoutInflater().inflate(R.layout.branch_list_row, null);
				}
				View clickable = view.findViewById(R.id.branch_list_row_clickable);
				if (clickable == null)
				{
					Log.d("cli", "");
				}
				// The row index stored as the tag is what branchClicked reads back to pick the
				// branch.
				clickable.setTag(Integer.valueOf(position));
				TextView titleText = (TextView) view.findViewById(R.id.branch_list_row_title);
				TextView countryText = (TextView) view.findViewById(R.id.branch_list_row_country);
				TextView distanceText = (TextView) view.findViewById(R.id.branch_list_row_distance);
				
				Branch branch = branchResult.getBranches().get(position);
				
				HtmlText.setHtmlText(titleText, branch.getName());
				HtmlText.setHtmlText(distanceText, branch.getPhone());
				HtmlText.setHtmlText(countryText, branch.getCountry());
				
				// The country view is made visible only in international mode; otherwise it keeps
				// the visibility from the row layout.
				if (assistanceMode == R.layout.branch_details_international)
				{
					countryText.setVisibility(View.VISIBLE);
				}
				
				return view;
			}
			else
			{
				View view = convertView;
				if (view == null)
				{
					view = getLayoutInflater().inflate(R.layout.branch_list_row_more, null);
				}
				TextView titleText = (TextView) view.findViewById(R.id.branch_list_row_title);
				titleText.setText(getMitavikApplication().getText("P18L08"));
				return view;
			}
		}

		/**
		 * Two view types are declared only when a "more" row can appear, so a recycled convertView
		 * is matched to the right kind of row.
		 */
		@Override
		public int getViewTypeCount()
		{
			if (hasMoreRow())
			{
				return 2;
			}
			else
			{
				return 1;
			}
		}

		@Override
		public int getItemViewType(int position)
		{
			// Type 0 is for branch rows and type 1 for the trailing "more" row.
			if (position < branchResult.getBranches().size())
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
	}

	@Override
	protected void onMessageReady(BranchResult branchResult, final String message)
	{
		// Steps the shared search model back one page, the reverse of moreClicked's nextPage, so
		// the next "more" asks for the same page again.
		SearchModel searchModel = branchResult.getSearchModel();
		searchModel.previousPage();
	}

	@Override
	protected void onBranchFound(BranchResult branchResult)
	{
		// The new result replaces the old one wholesale, and the list then scrolls so the row six
		// before the end sits at the top, e.g. row 15 of 21.
		this.branchResult = branchResult;
		this.adapter.notifyDataSetChanged();
		
		hideProgress();
		
		// Scroll down the list if more results were loaded.
		this.listView.setSelectionFromTop(this.adapter.getCount() - 5 - 1, 0);
	}

	@Override
	protected String getScreenName()
	{
		return "Branch List Screen";
	}

	public void branchClicked(View view)
	{
		// The tag is the row position set in getView, so it indexes straight into the current
		// branch list.
		Integer itemIndex = (Integer) view.getTag();
		Branch branch = branchResult.getBranches().get(itemIndex);

		Intent intent = new Intent(this, BranchDetails.class);
		// The whole result travels with the chosen branch, so the details screen has the list
		// context too.
		intent.putExtra(BranchList.BRANCH_RESULT_EXTRA, branchResult);
		intent.putExtra(BranchDetails.branchExtraKey, branch);
		intent.putExtra("com.mitavik.core.international.assistance.find", this.assistanceMode);
		intent.putExtra("questionnaire", this.getQuestionnaire());
		this.startActivity(intent);
	}

	@Override
	protected void findViews()
	{
		super.findViews();
		titleText = (TextView) findViewById(R.id.branch_find_title);
		descriptionText = (TextView) findViewById(R.id.branch_find_description);
		mapButton = (Button) findViewById(R.id.branch_list_view_on_map);
		listView = (ListView) findViewById(R.id.list);
	}

	public void moreClicked(View view)
	{
		// nextPage changes the model held inside branchResult, so that same model is the one
		// searched with.
		SearchModel searchModel = branchResult.getSearchModel();
		searchModel.nextPage();

		if (this.assistanceMode == R.layout.branch_details_international)
		{
			searchAndLocate(searchModel, false, true);
		}
		else
		{
			search(searchModel, false);
		}
	}

	@Override
	protected void updateView()
	{
		super.updateView();
		
		HtmlText.setHtmlText(this.titleText, this.getMitavikApplication().getText("P18L01"));
		
		StringBuilder message = new StringBuilder();
		message.append(this.getMitavikApplication().getText("P18L02"));
		message.append(" ");
		
		// The description reads P18L02, a space, then either the typed query for text searches or
		// P18L03 when the search was by location.
		if (branchResult.getSearchModel().hasLocation() == false)
		{
			message.append(branchResult.getSearchModel().getQuery());
		}
		else
		{
			message.append(this.getMitavikApplication().getText("P18L03"));
		}
		
		HtmlText.setHtmlText(this.descriptionText, message.toString());
		HtmlText.setHtmlText(this.mapButton, this.getMitavikApplication().getText("P18B02"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.branch_list);

		// This must be read before updateView below, which dereferences branchResult.
		this.branchResult = getIntent().getParcelableExtra(BRANCH_RESULT_EXTRA);
		this.assistanceMode = getIntent().getIntExtra("com.mitavik.core.international.assistance.find", R.layout.branch_details);

		findViews();
		updateView();

		adapter = new BranchAdapter();
		listView.setAdapter(adapter);
		mapButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(BranchList.this, BranchMap.class);
				intent.putExtra(BranchList.BRANCH_RESULT_EXTRA, branchResult);
				intent.putExtra("questionnaire", getQuestionnaire());
				// The mode is re-read from the intent with the same default rather than taken from
				// assistanceMode; both give the same value.
				intent.putExtra("com.mitavik.core.international.assistance.find", getIntent().getIntExtra("com.mitavik.core.international.assistance.find", R.layout.branch_details));
				startActivity(intent);
			}
		});
	}
}
