/*
 * Stand-in for the Google Maps Android API's com.google.android.gms.maps.CameraUpdate (the real
 * API renders inside Google Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
