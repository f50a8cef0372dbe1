/*
 * Base for map screens that hosts one MapView with a my-location overlay and a movement overlay
 * reporting settled moves back to this activity, which is the MapMoveListener. The subclass passes
 * its layout id and must call setupMap after onCreate and before onResume, since onResume and
 * onPause use the location overlay without a null check. Location updates of the shared
 * LocationTracker are started and stopped along with the activity.
 */
package peltalio.commoncode.geo;

import android.location.Location;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.List;

public abstract class BaseMapActivity extends MapActivity implements MapMovementOverlay.MapMoveListener{
	protected MapView mapView;
	protected MyLocationOverlay locationOverlay;
	private MapController mapController;
	protected MapMovementOverlay movementOverlay;
	private int layoutId;
	
	protected BaseMapActivity(int layoutId){
		this.layoutId = layoutId;
	}

	
	protected void setupMap(int mapId) {
		mapView = ((MapView) findViewById(mapId));
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		locationOverlay = new MyLocationOverlay(BaseMapActivity.this, mapView);
		final LocationTracker tracker = LocationTracker.getInstance();
		
		List<Overlay> mapOverlays = mapView.getOverlays();

		mapOverlays.add(locationOverlay);
		// Once the overlay gets its first fix, that position becomes the tracker's last location;
		// the tracker is read once at setup, so a tracker created later is not seen here.
		locationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				GeoPoint myLocation = locationOverlay.getMyLocation();
				Location location = GeoUtils.toLocation(myLocation);
				if (tracker != null) {
					tracker.setLastLocation(location);
				}
			}
		});
		this.movementOverlay = new MapMovementOverlay(mapView, this);
		mapOverlays.add(movementOverlay);
	}

	protected void showRegion(GeoPoint sw, GeoPoint ne){
		int minLat =sw.getLatitudeE6();
		int minLong =sw.getLongitudeE6();
		int maxLat =ne.getLatitudeE6();
		int maxLong =ne.getLongitudeE6();
		// The center is the average of the corners in microdegrees, e.g. latitudes 60,200,000 and
		// 60,100,000 give 60,150,000.
		GeoPoint center = new GeoPoint((minLat+maxLat)/2, (minLong+maxLong)/2);
		mapController.animateTo(center);
		// The latitude span is sw minus ne, which is positive only when the first point has the
		// higher latitude, as GeoUtils.computeBounds returns it.
		mapController.zoomToSpan(minLat-maxLat, maxLong-minLong);
	}
	
	protected void addOverlay(Overlay overlay){
		List<Overlay> overlays = mapView.getOverlays();
		overlays.add(overlay);
		mapView.invalidate();
	}

	protected void showRegion(GeoPoint[] bounds) {
		GeoPoint sw = bounds[0];
		GeoPoint ne = bounds[1];
		showRegion(sw, ne);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (LocationTracker.getInstance() != null) {
			LocationTracker.getInstance().stop();
		}
		
		locationOverlay.disableCompass();
		locationOverlay.disableMyLocation();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (LocationTracker.getInstance() != null) {
			LocationTracker.getInstance().start();
		}

		locationOverlay.enableCompass();
		locationOverlay.enableMyLocation();
		
	}
	

}
