// Stand-in for the Google Maps v1 add-on (not on Maven Central): draws each item's marker at its
// point, and a tap on a marker calls onTap with the item's index.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }

    protected static Drawable boundCenter(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
        return marker;
    }

    protected boolean onTap(int index) {
        return false;
    }

    private Drawable markerOf(OverlayItem item) {
        return item.marker != null ? item.marker : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing in this stub, whereas the Maps add-on's ItemizedOverlay
        // draws a slanted shadow of each marker during that pass.
        if (shadow) {
            return;
        }
        for (OverlayItem item : items) {
            Point point = mapView.toPixels(item.mPoint);
            canvas.save();
            canvas.translate(point.x, point.y);
            markerOf(item).draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.toPixels(p);
        // The last drawn marker lies on top, so it is tried first.
        for (int i = items.size() - 1; i >= 0; i--) {
            Point point = mapView.toPixels(items.get(i).mPoint);
            Rect bounds = new Rect(markerOf(items.get(i)).getBounds());
            bounds.offset(point.x, point.y);
            if (bounds.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
