/*
 * Starts and stops location requests through the system location manager. requestUpdates registers
 * one SingleUpdateListener with the GPS provider and, unless gpsOnly is set, also with the network
 * provider, asking for zero minimum time and distance; the first location from either provider
 * removes both registrations. Callers keep the returned listener to cancel early through
 * removeUpdates or its own stop.
 */
package peltalio.commoncode.support.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * An utility to get one location fix.
 */
public final class LocationHelper {
  /**
   * Opens the system location-source settings screen, for example after isGpsEnabled returns
   * false.
   */
  public static Intent createSettingsIntent() {
    return new Intent(
            Settings.ACTION_LOCATION_SOURCE_SETTINGS
    );
  }

  public static SingleUpdateListener requestUpdates(Context context, LocationListener listener, boolean gpsOnly) {
    LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    SingleUpdateListener singleUpdateListener = new SingleUpdateListener(locationManager, listener);
    // Needs location permission, or the manager throws SecurityException, and a calling thread
    // with a looper, since callbacks are delivered on it.
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, singleUpdateListener);
    if(!gpsOnly) {
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, singleUpdateListener);
    }
    return singleUpdateListener;
  }

  public static void removeUpdates(Context context, SingleUpdateListener singleUpdateListener) {
    LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    locationManager.removeUpdates(singleUpdateListener);
  }

  public static boolean isGpsEnabled(Context context) {
    LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }
}
