/*
 * Converts between Location degrees and GeoPoint microdegrees, and computes a pair of corner
 * points that bound a list of locations.
 */
package peltalio.commoncode.geo;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.List;

public class GeoUtils {

	public static Location toLocation(GeoPoint point) {
		Location retVal = new Location("");
		copyToLocation(point, retVal);
		return retVal;
	}

	public static GeoPoint toGeoPoint(double lat, double lon) {
		// The cast truncates toward zero, so 60.1234567 becomes 60123456.
		return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
	}

	public static GeoPoint toGeoPoint(Location location) {
		return toGeoPoint(location.getLatitude(), location.getLongitude());
	}

	public static void copyToLocation(GeoPoint point, Location location) {
		location.setLatitude(point.getLatitudeE6() / 1e6);
		location.setLongitude(point.getLongitudeE6() / 1e6);
	}
	
	public static GeoPoint[] computeBounds(List<Location> locations) {
		// The extremes start inverted so the first location sets all four; an empty list returns
		// latitude -90 with longitude 180 first, and 90 with -180 second.
		double maxLat = -90;
		double minLat = 90;
		double minLon = 180;
		double maxLon = -180;
		for (Location location : locations) {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			if (lat < minLat) {
				minLat = lat;
			}
			if (lat > maxLat) {
				maxLat = lat;
			}
			if (lon < minLon) {
				minLon = lon;
			}
			if (lon > maxLon) {
				maxLon = lon;
			}
		}
		// The first point pairs the highest latitude with the lowest longitude, the order
		// showRegion expects.
		GeoPoint sw = GeoUtils.toGeoPoint(maxLat, minLon);
		GeoPoint ne = GeoUtils.toGeoPoint(minLat, maxLon);
		return new GeoPoint[] { sw, ne };
	}

}
