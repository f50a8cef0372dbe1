/*
 * Itemized overlay of PoiItems that shows an info bubble for the selected item. addItem anchors
 * each item's normal marker and repopulates. A tap or showItem swaps in the selected marker,
 * restores the previous one, places one lazily created PoiInfoView at the point, centers the map
 * and hides other PoiOverlays' bubbles.
 */
package peltalio.commoncode.geo.poi;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import app.library.maps.res.R;

public class PoiOverlay extends ItemizedOverlay<PoiItem> {

	private final MapController mapController;
	private PoiInfoView bubble;
	private View bubbleContent;
	private MapView mapView;
	private ArrayList<PoiItem> items = null;
	private boolean enabled;
	private int selectedIndex;
	private PoiClickListener clickListener;
	private PoiSelectListener selectListener;

	public interface PoiClickListener {
		void onPoiClick(PoiItem item, PoiInfoView bubble);
	}

	public interface PoiSelectListener {
		void onPoiSelected(PoiItem item);
	}

	public PoiOverlay(MapView mapView) {
		// A null default marker is passed because each added item gets its own marker in
		// registerItem; populate runs on the empty list so the overlay is consistent before items
		// arrive.
		super(null);
		this.mapView = mapView;
		mapController = mapView.getController();
		enabled = true;
		items = new ArrayList<PoiItem>();
		selectedIndex = -1;
		populate();
	}

	/**
	 * boundCenterBottom sets the bounds so the point lies at the drawable's bottom middle;
	 * showItem reads these bounds for the marker height.
	 */
	private void applyAnchor(PoiItem item, Drawable marker) {
		AnchorPosition anchor = item.getAnchor();
		switch (anchor) {
		case CenterBottom:
			boundCenterBottom(marker);
			break;
		case Center:
			boundCenter(marker);
			break;
		}
	}

	private void hideOtherBubbles(List<Overlay> overlays) {
		for (Overlay overlay : overlays) {
			if (overlay instanceof PoiOverlay && overlay != this) {
				((PoiOverlay) overlay).hideBubble();
			}
		}
	}

	protected PoiItem itemAt(int index) {
		return items.get(index);
	}

	public void hideBubble() {
		if (this.bubble != null) {
			this.bubble.setVisibility(View.GONE);
		}
	}

	public void showItem(int index, boolean animate) {
		PoiItem item = items.get(index);
		if (selectListener != null) {
			selectListener.onPoiSelected(item);
		}
		if (selectedIndex > -1) {
			PoiItem oldSelected = items.get(selectedIndex);
			Drawable normalDrawable = oldSelected.getNormalMarker();
			applyAnchor(oldSelected, normalDrawable);
			oldSelected.setMarker(normalDrawable);
		}
		this.selectedIndex = index;
		final GeoPoint geoPoint = item.getGeoPoint();

		// A bubble that already existed is repositioned rather than added again.
		boolean bubbleExisted = false;
		if (this.bubble == null) {
			this.bubble = new PoiInfoView(mapView.getContext());
			bubbleExisted = false;
			bubbleContent = this.bubble
					.findViewById(R.id.poi_info_main_layout);
		} else {
			bubbleExisted = true;
		}
		Drawable marker = item.getSelectedMarker();
		// Without a selected marker the normal one is shown; showItem needs at least one of them,
		// because it reads the marker's bounds.
		if (marker == null) {
			marker = item.getNormalMarker();
		}
		applyAnchor(item, marker);
		// For a 40 px marker anchored bottom-center, the bounds run from -40 to 0, giving 40,
		// which becomes bottom padding so the bubble sits above the marker.
		int markerHeight = Math.abs(marker.getBounds().top
				- marker.getBounds().bottom);

		bubble.setPadding(10, 0, 10, markerHeight);
		bubble.setVisibility(View.GONE);
		List<Overlay> overlays = mapView.getOverlays();
		// Hiding other PoiOverlays' bubbles keeps them from showing alongside this one.
		if (overlays.size() > 1) {
			hideOtherBubbles(overlays);
		}

		bubble.setData(item);
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				geoPoint, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// MODE_MAP pins the bubble to geoPoint so it moves with the map, with its bottom center on
		// the point.
		params.mode = com.google.android.maps.MapView.LayoutParams.MODE_MAP;

		// The touch listener is replaced on each selection, so it reports the current index.
		setupTouchListener(selectedIndex);
		bubble.setVisibility(View.VISIBLE);
		if (bubbleExisted) {
			bubble.setLayoutParams(params);
		} else {
			this.mapView.addView(bubble, params);
		}
		item.setMarker(marker);
		// With animate set, the map zooms to level 15 once centering ends; a tap passes false and
		// keeps the current zoom.
		if (animate) {
			mapController.animateTo(geoPoint, new Runnable() {
				@Override
				public void run() {
					mapController.setZoom(15);
				}
			});
		} else {
			mapController.animateTo(geoPoint);
		}

	}

	public void setClickListener(PoiClickListener listener) {
		this.clickListener = listener;
	}

	private void setupTouchListener(final int index) {
		bubbleContent.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent evt) {
				View container = (View) view.getParent();
				View mainLayout = container
						.findViewById(R.id.poi_info_main_layout);
				Drawable bubbleBG = mainLayout.getBackground();
				boolean consumed = false;
				// Consuming ACTION_DOWN is what lets the view receive the following ACTION_UP; in
				// between, the main layout's background shows the pressed state.
				if (evt.getAction() == MotionEvent.ACTION_DOWN) {
					boolean state = bubbleBG
							.setState(new int[] { android.R.attr.state_pressed });
					if (state) {
						bubbleBG.invalidateSelf();
					}
					consumed = true;
				} else if (evt.getAction() == MotionEvent.ACTION_UP) {
					boolean state = bubbleBG.setState(new int[] {});
					if (state) {
						bubbleBG.invalidateSelf();
					}
					onItemClicked(index);
					consumed = true;
				}
				return consumed;
			}
		});
	}

	public void addItem(PoiItem item) {
		// populate must follow each change so ItemizedOverlay re-reads size and createItem.
		registerItem(item);
		populate();
	}

	private void registerItem(PoiItem item) {
		Drawable marker = item.getNormalMarker();
		applyAnchor(item, marker);

		item.setMarker(marker);
		this.items.add(item);
	}

	protected void onItemClicked(int index) {
		if (this.clickListener != null) {
			clickListener.onPoiClick(items.get(index), bubble);
		}

	}

	@Override
	protected PoiItem createItem(int index) {
		return itemAt(index);
	}

	@Override
	protected boolean onTap(int index) {
		showItem(index, false);
		return true;
	}

	public int size() {
		// While disabled, the overlay reports no items, so populate shows none.
		return this.enabled ? items.size() : 0;
	}

}
