// Stand-in for the Google Maps v1 add-on (not on Maven Central). A plain ViewGroup with no tiles: a
// flat background (a light street colour or a dark satellite colour) under its overlays. Points
// are placed by a linear projection of the centre and zoom, 256 pixels spanning the world at zoom
// 0; children with MapView.LayoutParams sit at their GeoPoint, and a tap goes to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    static final int MAX_ZOOM = 21;
    private static final int STREET_COLOUR = 0xFFE8E4D8;
    private static final int SATELLITE_COLOUR = 0xFF2F4F2F;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 1;
    private boolean satellite;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int MODE_MAP = 0;

        public int mode = MODE_MAP;
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public int getLatitudeSpan() {
        return spanAt(zoom, viewHeight());
    }

    public int getLongitudeSpan() {
        return spanAt(zoom, viewWidth());
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setSatellite(boolean satellite) {
        this.satellite = satellite;
        invalidate();
    }

    /**
     * This body is empty in this stub, whereas the add-on's MapView shows or hides its built-in
     * zoom buttons here.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    void setCenter(GeoPoint point) {
        center = point;
        requestLayout();
        invalidate();
    }

    int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(MAX_ZOOM, zoomLevel));
        requestLayout();
        invalidate();
        return zoom;
    }

    int spanAt(int zoomLevel, int pixels) {
        return (int) (pixels * 360e6 / (256L << zoomLevel));
    }

    int viewWidth() {
        return getWidth() > 0 ? getWidth() : 256;
    }

    int viewHeight() {
        return getHeight() > 0 ? getHeight() : 256;
    }

    Point toPixels(GeoPoint point) {
        double pixelsPerE6 = (256L << zoom) / 360e6;
        return new Point(
                viewWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6),
                viewHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerE6));
    }

    GeoPoint fromPixels(int x, int y) {
        double e6PerPixel = 360e6 / (256L << zoom);
        return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - viewHeight() / 2) * e6PerPixel),
                center.getLongitudeE6() + (int) Math.round((x - viewWidth() / 2) * e6PerPixel));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = 0;
            int top = 0;
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                Point point = toPixels(params.point);
                left = (params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                        ? point.x - child.getMeasuredWidth() / 2 : point.x;
                top = (params.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                        ? point.y - child.getMeasuredHeight() : point.y;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(satellite ? SATELLITE_COLOUR : STREET_COLOUR);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting is handled, as a tap, so the map never pans or zooms by touch,
        // unlike the add-on's MapView, which drags and pinch-zooms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(point, this)) {
                    break;
                }
            }
        }
        return true;
    }
}
