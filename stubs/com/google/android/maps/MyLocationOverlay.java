// Stand-in for the Google Maps v1 add-on (not on Maven Central): follows the GPS provider and draws
// the device's position as a dot; there is no compass here.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private final MapView mapView;
    private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
    private GeoPoint myLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
    }

    public boolean runOnFirstFix(Runnable task) {
        if (myLocation != null) {
            task.run();
            return true;
        }
        firstFixTasks.add(task);
        return false;
    }

    public GeoPoint getMyLocation() {
        return myLocation;
    }

    public boolean enableMyLocation() {
        // Only the GPS provider is requested, and true comes back without checking that it is on;
        // the add-on's overlay also listens to network location and returns false when no provider
        // is enabled.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, this);
        return true;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public boolean enableCompass() {
        return false;
    }

    public void disableCompass() {
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
        for (Runnable task : firstFixTasks) {
            task.run();
        }
        firstFixTasks.clear();
        mapView.invalidate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (!shadow && myLocation != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF1565C0);
            Point point = mapView.toPixels(myLocation);
            canvas.drawCircle(point.x, point.y, 8, paint);
        }
    }
}
