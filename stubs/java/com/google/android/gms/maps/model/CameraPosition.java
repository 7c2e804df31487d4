/*
 * Stand-in for the Google Maps Android API's com.google.android.gms.maps.model.CameraPosition (the
 * real API renders inside Google Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps.model;

/** Where the camera looks: the target at the centre of the view and the zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
