/*
 * Wraps a location listener so the first location fix removes this wrapper from the manager before
 * the fix is passed on. Provider and status callbacks pass through unchanged until then.
 */
package peltalio.commoncode.support.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class SingleUpdateListener implements LocationListener {
  private final LocationListener listener;
  private final LocationManager manager;

  public SingleUpdateListener(LocationManager manager, LocationListener listener) {
    this.manager = manager;
    this.listener = listener;
  }

  public void stop() {
    manager.removeUpdates(this);
  }

  @Override
  public void onLocationChanged(Location location) {
    // Stopping first means the registration ends even if the wrapped listener throws.
    stop();
    listener.onLocationChanged(location);
  }

  @Override
  public void onProviderDisabled(String provider) {
    listener.onProviderDisabled(provider);
  }

  @Override
  public void onProviderEnabled(String provider) {
    listener.onProviderEnabled(provider);
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    listener.onStatusChanged(provider, status, extras);
  }
}
