/*
 * Shows branches as pins on a map, optionally with a pin for the searched location. onCreate reads
 * the BranchResult and questionnaire from the intent and sets up the map. It then marks either the
 * single branch passed under BranchDetails.branchExtraKey, opening its bubble, or every branch in
 * the result, fitting the view to their bounds. Tapping a branch pin opens BranchDetails with the
 * same extras the list screen sends, and a catch-all overlay closes open bubbles on any other tap.
 * The options menu switches between street and satellite views.
 */
package com.mitavik.core.branch;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.mitavik.core.MitavikApplication;
import com.mitavik.core.DamageQuestionnaire;
import com.mitavik.es.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import peltalio.commoncode.geo.BaseMapActivity;
import peltalio.commoncode.geo.GeoUtils;
import peltalio.commoncode.geo.MapMovementOverlay;
import peltalio.commoncode.geo.poi.PoiInfoView;
import peltalio.commoncode.geo.poi.PoiItem;
import peltalio.commoncode.geo.poi.PoiOverlay;

import java.util.ArrayList;
import java.util.List;

public class BranchMap extends BaseMapActivity
{
	private PoiOverlay branchOverlay;
	
	private PoiOverlay searchOverlay;
	
	private BranchResult branchResult;

	private DamageQuestionnaire questionnaire;
	
	public BranchMap()
	{
		super(R.layout.map);
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (this.getIntent().hasExtra(BranchList.BRANCH_RESULT_EXTRA) == true)
		{
			this.branchResult = getIntent().getParcelableExtra(BranchList.BRANCH_RESULT_EXTRA);
		}
		
		if (this.getIntent().hasExtra("questionnaire") == true)
		{
			this.questionnaire = getIntent().getParcelableExtra("questionnaire");
		}
		else
		{
			// Falls back to a fresh DamageQuestionnaire, so getQuestionnaire never hands later
			// screens a null after onCreate.
			this.questionnaire = new DamageQuestionnaire();
		}
		
		setupMap(R.id.mapview);

		// Without a result or its location no search pin is drawn and searchOverlay stays null,
		// which the later code checks for.
		if (this.branchResult != null && this.branchResult.getLocation() != null)
		{
			// Highlight the current search location
			searchOverlay = new PoiOverlay(mapView);
			GeoPoint point = GeoUtils.toGeoPoint(this.branchResult.getLocation());
			PoiItem item = new PoiItem(point, this.branchResult.getSearchModel().getQuery(), null, null);
			item.setNormalMarker(getResources().getDrawable(R.drawable.map_pin_search));
			searchOverlay.addItem(item);
			addOverlay(searchOverlay);
		}
		
		// This is created before any marker, since createBranchMarker adds items to this overlay.
		branchOverlay = new PoiOverlay(mapView);
		branchOverlay.setClickListener(new PoiOverlay.PoiClickListener()
		{
			@Override
			public void onPoiClick(PoiItem item, PoiInfoView infoView)
			{
				// This is the data object attached in createBranchMarker, so the cast yields the
				// Branch behind the pin.
				Branch branch = (Branch) item.getData();
				Intent intent = new Intent(BranchMap.this, BranchDetails.class);
				intent.putExtra(BranchDetails.branchExtraKey, branch);
				intent.putExtra(BranchList.BRANCH_RESULT_EXTRA, branchResult);
				intent.putExtra("questionnaire", getQuestionnaire());
				intent.putExtra("com.mitavik.core.international.assistance.find", getIntent().getIntExtra("com.mitavik.core.international.assistance.find", R.layout.branch_details));
				startActivity(intent);
			}
		});
		addOverlay(branchOverlay);

		// A single branch takes precedence even when a whole result is present too.
		if (getIntent().getExtras().containsKey(BranchDetails.branchExtraKey) == true)
		{
			// Just one branch! 
			createBranchMarker(getIntent().getExtras().getParcelable(BranchDetails.branchExtraKey));
			// Index 0 is the only marker just added.
			branchOverlay.showItem(0, true);
		}
		else if(getIntent().getExtras().containsKey(BranchList.BRANCH_RESULT_EXTRA) == true)
		{
			// Multiple branches...
			List<Location> locations = new ArrayList<Location>(branchResult.getBranches().size());
			for (Branch branch : branchResult.getBranches())
			{
				GeoPoint point = createBranchMarker(branch).getGeoPoint();
				locations.add(GeoUtils.toLocation(point));
			}

			showRegion(GeoUtils.computeBounds(locations));
			
			if (this.searchOverlay != null)
			{
				// searchOverlay holds one item, at index 0.
				this.searchOverlay.showItem(0, false);
			}
		}

		// Added directly to the map's overlay list; returning false leaves the tap unconsumed, so
		// the pin overlays can still handle it.
		mapView.getOverlays().add(new Overlay()
		{
			@Override
			public boolean onTap(GeoPoint p, MapView mv)
			{
				if (searchOverlay != null)
				{
					searchOverlay.hideBubble();
				}
				
				if (branchOverlay != null)
				{
					branchOverlay.hideBubble();
				}
				
				return false;
			}

		});
	}

	private PoiItem createBranchMarker(Branch branch)
	{
		// The title is the branch name and the data is the Branch itself, which the click listener
		// reads back.
		GeoPoint point = GeoUtils.toGeoPoint(branch.getLatitude(), branch.getLongitude());
		PoiItem item = new PoiItem(point, branch.getName(), null, branch);
		item.setNormalMarker(getResources().getDrawable(R.drawable.map_pin));
		this.branchOverlay.addItem(item);
		return item;
	}


	@Override
	public void onMapMoved(MapMovementOverlay.MapState currentState, MapMovementOverlay.MapState newState)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		MitavikApplication app = ((MitavikApplication) this.getApplication());
		// Items are taken by position: index 0 gets the street title and index 1 the satellite
		// title, and each is checked when its mode is the current one.
		MenuItem item = menu.getItem(0);
		item.setTitle(app.getText("KMAP_STREET"));
		item.setChecked(!mapView.isSatellite());
		item = menu.getItem(1);
		item.setTitle(app.getText("KMAP_SATELLITE"));
		item.setChecked(mapView.isSatellite());
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Menu selections switch the map mode and consume the event; other items go to the
		// superclass.
		if (R.id.mnu_map_street == item.getItemId())
		{
			mapView.setSatellite(false);
			return true;
		}
		else if (R.id.mnu_map_satellite == item.getItemId())
		{
			mapView.setSatellite(true);
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public DamageQuestionnaire getQuestionnaire()
	{
		return questionnaire;
	}
}
