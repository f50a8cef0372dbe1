// Stand-in for the Google Maps v1 add-on (not on Maven Central): moves and zooms its MapView at
// once, without animation.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mapView.setCenter(point);
    }

    public void animateTo(GeoPoint point, Runnable whenDone) {
        animateTo(point);
        whenDone.run();
    }

    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    /** Takes the closest zoom at which both spans still fit the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = MapView.MAX_ZOOM;
        while (zoom > 1 && (mapView.spanAt(zoom, mapView.viewHeight()) < Math.abs(latSpanE6)
                || mapView.spanAt(zoom, mapView.viewWidth()) < Math.abs(lonSpanE6))) {
            zoom--;
        }
        mapView.setZoom(zoom);
    }
}
