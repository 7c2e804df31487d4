/*
 * Stand-in for the Google Maps Android API's com.google.android.gms.maps.OnMapReadyCallback (the
 * real API renders inside Google Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
