/*
 * Stand-in for the Google Maps Android API's com.google.android.gms.maps.MapView (the real API
 * renders inside Google Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A plain map view: it fills itself with the map type's colour, draws the markers and their info
 * windows where the camera puts them (Web Mercator, 256 dp for the world at zoom 0, as the real
 * map), and turns a tap into the LatLng under it or a click on the marker under it.
 */
public class MapView extends FrameLayout {
    private static final String STATE_KEY = "MapView.camera";
    private static final double MAX_LATITUDE = 85.05112878;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map = null;
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean tapping = false;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /** Makes the map, with the camera saved by onSaveInstanceState when there is one. */
    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
        Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(STATE_KEY) : null;
        if (state != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(state.getDouble("lat"), state.getDouble("lng")), state.getFloat("zoom")));
        }
    }

    /** As in the real view, the callback runs later on the main thread, never inside this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (map != null) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    /** Nothing runs between frames in the stand-in, so there is nothing to start. */
    public void onResume() {
    }

    /** Nothing runs between frames in the stand-in, so there is nothing to stop. */
    public void onPause() {
    }

    /** Drops the map: its markers and any map callback still waiting. */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (map != null) {
            map.clear();
            map = null;
        }
    }

    /** The stand-in keeps no tile cache, so there is nothing to trim. */
    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            Bundle state = new Bundle();
            state.putDouble("lat", map.getCameraPosition().target.latitude);
            state.putDouble("lng", map.getCameraPosition().target.longitude);
            state.putFloat("zoom", map.getCameraPosition().zoom);
            outState.putBundle(STATE_KEY, state);
        }
    }

    /** The world's width and height in pixels at the camera's zoom. */
    private double worldSize() {
        return 256.0 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density;
    }

    private static double toWorldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double toWorldY(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    private PointF toScreen(LatLng point) {
        LatLng target = map.getCameraPosition().target;
        double size = worldSize();
        double dx = (toWorldX(point.longitude) - toWorldX(target.longitude)) * size;
        // The shorter way round the world.
        dx = ((dx + size / 2) % size + size) % size - size / 2;
        double dy = (toWorldY(point.latitude) - toWorldY(target.latitude)) * size;
        return new PointF((float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy));
    }

    private LatLng fromScreen(float x, float y) {
        LatLng target = map.getCameraPosition().target;
        double size = worldSize();
        double wx = toWorldX(target.longitude) + (x - getWidth() / 2.0) / size;
        double wy = toWorldY(target.latitude) + (y - getHeight() / 2.0) / size;
        wy = Math.max(0, Math.min(1, wy));
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, wx * 360.0 - 180.0);
    }

    /** The marker's image rectangle, its bottom centre on the marker's point. */
    private RectF markerBounds(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
        float half = 12 * getResources().getDisplayMetrics().density;
        float w = icon != null ? icon.getWidth() / 2f : half;
        float h = icon != null ? icon.getHeight() : 2 * half;
        return new RectF(p.x - w, p.y - h, p.x + w, p.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            canvas.drawColor(Color.LTGRAY);
            return;
        }
        switch (map.getMapType()) {
            case 2: // satellite
            case 4: // hybrid
                canvas.drawColor(Color.rgb(46, 74, 46));
                break;
            case 3: // terrain
                canvas.drawColor(Color.rgb(216, 226, 200));
                break;
            default:
                canvas.drawColor(Color.rgb(232, 228, 216));
                break;
        }
        for (Marker marker : map.getMarkers()) {
            RectF bounds = markerBounds(marker);
            if (marker.getIcon() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), bounds.left, bounds.top, null);
            } else {
                paint.setColor(Color.rgb(219, 68, 55));
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
            }
            if (marker.isInfoWindowShown()) {
                drawInfoWindow(canvas, marker, bounds);
            }
        }
    }

    /** A white box above the marker with its title and, below it, its snippet. */
    private void drawInfoWindow(Canvas canvas, Marker marker, RectF markerBounds) {
        String title = marker.getTitle();
        String snippet = marker.getSnippet() != null ? marker.getSnippet() : "";
        float line = paint.getFontSpacing();
        float pad = line / 2;
        float width = Math.max(paint.measureText(title), paint.measureText(snippet)) + 2 * pad;
        float height = (snippet.isEmpty() ? 1 : 2) * line + 2 * pad;
        RectF box = new RectF(markerBounds.centerX() - width / 2, markerBounds.top - height,
                markerBounds.centerX() + width / 2, markerBounds.top);
        paint.setColor(Color.WHITE);
        canvas.drawRect(box, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(title, box.left + pad, box.top + pad + line - paint.descent(), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(snippet, box.left + pad, box.top + pad + 2 * line - paint.descent(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tapping = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapping) {
                    tapping = false;
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                break;
        }
        return true;
    }

    /** The topmost marker under the tap gets it, else the map. */
    private void onTap(float x, float y) {
        for (int i = map.getMarkers().size() - 1; i >= 0; i--) {
            Marker marker = map.getMarkers().get(i);
            if (markerBounds(marker).contains(x, y)) {
                map.onMarkerTap(marker);
                return;
            }
        }
        map.onMapTap(fromScreen(x, y));
    }
}
