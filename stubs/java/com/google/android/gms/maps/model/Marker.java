/*
 * Stand-in for the Google Maps Android API's com.google.android.gms.maps.model.Marker (the real
 * API renders inside Google Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps.model;

/**
 * A marker on the map. Each change runs the map's callback, which redraws the map and keeps at
 * most one info window open.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Runnable onChange;
    private BitmapDescriptor icon;
    private boolean infoWindowShown = false;

    /** Made by the stand-in GoogleMap.addMarker, as the real map makes its markers. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The marker's image; null draws the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        onChange.run();
    }

    /** As in the real API, a marker without a title shows no info window. */
    public void showInfoWindow() {
        if (title != null) {
            infoWindowShown = true;
            onChange.run();
        }
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            onChange.run();
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
