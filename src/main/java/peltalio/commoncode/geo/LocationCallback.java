/*
 * Callback that LocationTracker hands each new location, when one is set.
 */
package peltalio.commoncode.geo;

import android.location.Location;

public interface LocationCallback {
	void onLocation(Location location);
}
