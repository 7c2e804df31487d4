/*
 * Stand-in for the Google Maps Android API's com.google.android.gms.maps.UiSettings (the real API
 * renders inside Google Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps;

/**
 * The map's on-screen controls and gestures. The stand-in view draws none of these controls and
 * knows no tilt gesture, so turning them on or off changes nothing.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
