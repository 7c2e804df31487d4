/*
 * Stand-in for the Google Maps Android API's com.google.android.gms.maps.GoogleMap (the real API
 * renders inside Google Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a MapView: its camera, markers and click listeners. The view draws it and
 * hands it the taps.
 */
public final class GoogleMap {
    /** The zoom range of the real map for the normal map type. */
    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** True when the listener handled the click; false lets the map centre on the marker. */
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = 1;
    private boolean trafficEnabled = false;
    private boolean indoorEnabled = true;
    private OnMapClickListener mapClickListener = null;
    private OnMarkerClickListener markerClickListener = null;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The zoom is kept inside the map's range, as the real map does. */
    public void moveCamera(CameraUpdate update) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        cameraPosition = new CameraPosition(update.target, zoom);
        view.invalidate();
    }

    /** The stand-in draws no frames in between, so the camera arrives at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] added = new Marker[1];
        added[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                // Only one info window is open at a time.
                if (added[0].isInfoWindowShown()) {
                    for (Marker other : new ArrayList<>(markers)) {
                        if (other != added[0]) {
                            other.hideInfoWindow();
                        }
                    }
                }
                view.invalidate();
            }
        });
        markers.add(added[0]);
        view.invalidate();
        return added[0];
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** Gives whether indoor maps could be set as asked, which the stand-in always can. */
    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    int getMapType() {
        return mapType;
    }

    /** The markers in the order they were added; the last is drawn on top. */
    List<Marker> getMarkers() {
        return markers;
    }

    /**
     * A tap on a marker goes to the marker listener; when none handles it, the map opens the
     * marker's info window and centres on it. A tap elsewhere closes the info windows and goes to
     * the map listener with the point under it.
     */
    void onMarkerTap(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
        }
    }

    void onMapTap(LatLng point) {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
