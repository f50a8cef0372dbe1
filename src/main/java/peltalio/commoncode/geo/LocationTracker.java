/*
 * Shared location listener reached through getInstance. start registers it with the network and
 * GPS providers and stop unregisters it. Each fix becomes the last location and is passed to the
 * callback if one is set. BaseMapActivity starts and stops it from its own resume and pause.
 */
package peltalio.commoncode.geo;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker implements LocationListener {
	private LocationManager locationManager;
	private boolean networkEnabled;
	private boolean gpsEnabled;
	private static LocationTracker instance;
	private Location lastLocation;
	private LocationCallback callback;
	
	public static LocationTracker getInstance(){
		return instance;
	}

	public void setLastLocation(Location location) {
		this.lastLocation = location;
	}

	public void stop() {
		locationManager.removeUpdates(this);
	}

	public void start() {
		// Network updates use a minimum time of 1000 ms and GPS 2000 ms, both with a minimum
		// distance of 5 meters.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 5, this);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 5, this);
	}

	public void onLocationChanged(Location location) {
		lastLocation = location;
		if(callback != null){
			callback.onLocation(location);
		}
	}

	/**
	 * Providers other than network and GPS are ignored.
	 */
	public void onProviderDisabled(String provider) {
		if (LocationManager.NETWORK_PROVIDER.equals(provider))
			networkEnabled = false;
		else if (LocationManager.GPS_PROVIDER.equals(provider)) {
			gpsEnabled = false;
		}
	}

	public void onProviderEnabled(String provider) {
		if (LocationManager.NETWORK_PROVIDER.equals(provider))
			networkEnabled = true;
		else if (LocationManager.GPS_PROVIDER.equals(provider)) {
			gpsEnabled = true;
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
