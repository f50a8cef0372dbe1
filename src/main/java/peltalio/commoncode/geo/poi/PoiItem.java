/*
 * Map item carrying an arbitrary data object, a normal marker and an optional selected marker; it
 * is always anchored bottom-center, since nothing changes the anchor. The shorter constructors
 * pass null for the missing markers.
 */
package peltalio.commoncode.geo.poi;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class PoiItem extends OverlayItem {
	private Object data;
	private Drawable normalMarker;
	private Drawable selectedMarker;
	private AnchorPosition anchor;

	public PoiItem(GeoPoint point, String title, String snippet, Object data) {
		this(point, title, snippet, data, null);
	}

	public PoiItem(GeoPoint point, String title, String snippet,
			Object data, Drawable normalMarker) {
		this(point, title, snippet, data, normalMarker, null);
	}
	public PoiItem(GeoPoint point, String title, String snippet,
			Object data, Drawable normalMarker, Drawable selectedMarker) {
		super(point, title, snippet);
		this.data = data;
		this.normalMarker = normalMarker;
		this.selectedMarker = selectedMarker;
		anchor = AnchorPosition.CenterBottom;
	}

	public Object getData() {
		return data;
	}

	/**
	 * This takes effect on the map only when PoiOverlay next registers or deselects the item,
	 * where it calls setMarker.
	 */
	public void setNormalMarker(Drawable marker){
		this.normalMarker = marker;
	}
	
	public Drawable getNormalMarker() {
		return this.normalMarker;
	}
	public Drawable getSelectedMarker(){
		return selectedMarker;
	}

	/**
	 * mPoint is the protected position field of OverlayItem, set by the super constructor.
	 */
	public GeoPoint getGeoPoint() {
		return mPoint;
	}

	public AnchorPosition getAnchor() {
		return this.anchor;
	}
}
