/*
 * Detects map pans and zooms by comparing center, spans and zoom on each draw, and tells the
 * listener once the map has stayed unchanged for 500 ms. Two MapState objects are swapped on each
 * change so no new state is allocated. The listener receives both live objects, which later moves
 * overwrite.
 */
package peltalio.commoncode.geo;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class MapMovementOverlay extends Overlay{
	private MapState spareState;
	private MapState lastState;
	private Handler handler;
	
	public MapMovementOverlay(MapView mapView, final MapMoveListener listener){
		spareState = new MapState();
		lastState = new MapState(mapView.getMapCenter(), mapView.getLatitudeSpan(), mapView.getLongitudeSpan(), mapView.getZoomLevel());
		// The handler is bound to the looper of the thread that constructs the overlay, so the
		// listener runs on that thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Log.d("MapMovementOverlay", "MapMoved");
				listener.onMapMoved(spareState, lastState);
			}
		};
	}
	
	private void checkMapMoved(MapView mapView) {
		GeoPoint currentCenter = mapView.getMapCenter();
		int currentLatitudeSpan = mapView.getLatitudeSpan();
		int currentLongitudeSpan = mapView.getLongitudeSpan();
		int currentZoomLevel = mapView.getZoomLevel();

		boolean mapMoved = !(lastState.latitudeSpan == currentLatitudeSpan
				&& lastState.longitudeSpan == currentLongitudeSpan
				&& lastState.zoomLevel == currentZoomLevel && lastState.center
				.equals(currentCenter));

		if (mapMoved) {
			// reuse the spare state object to hold the new values
			MapState temp = spareState;
			// After the swap, spareState holds the previous values; if several moves come within
			// 500 ms, it holds the state just before the last one, not the first.
			spareState = lastState;
			lastState = temp;
			lastState.setLatitudeSpan(currentLatitudeSpan);
			lastState.setLongitudeSpan(currentLongitudeSpan);
			lastState.setZoomLevel(currentZoomLevel);
			lastState.setCenter(currentCenter);
			// Dropping the pending message restarts the 500 ms wait, so a continuous drag yields
			// one callback after it stops.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}
	public class MapState{
		private GeoPoint center;
		private int longitudeSpan;
		private int zoomLevel;
		private int latitudeSpan;
		public MapState(){}
		public MapState(GeoPoint center, int latitudeSpan, int longitudeSpan, int zoomLevel){
			this.center = center;
			this.latitudeSpan=latitudeSpan;
			this.longitudeSpan=longitudeSpan;
			this.zoomLevel=zoomLevel;	
		}
		public void setLatitudeSpan(int latitudeSpan) {
			this.latitudeSpan = latitudeSpan;
		}
		
		public void setCenter(GeoPoint center) {
			this.center = center;
		}

		public void setLongitudeSpan(int longitudeSpan) {
			this.longitudeSpan = longitudeSpan;
		}

		public void setZoomLevel(int zoomLevel) {
			this.zoomLevel = zoomLevel;
		}	
	}
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Draw runs once with shadow true and once without for each frame, so checking only on the
		// shadow pass checks once per frame.
		if(shadow){
			checkMapMoved(mapView);
		}
	}
	public interface MapMoveListener{
		void onMapMoved(MapState oldState, MapState newState);
	}
}
