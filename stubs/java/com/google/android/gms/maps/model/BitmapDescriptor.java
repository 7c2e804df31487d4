/*
 * Stand-in for the Google Maps Android API's com.google.android.gms.maps.model.BitmapDescriptor
 * (the real API renders inside Google Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** The image a marker is drawn with. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Read by the stand-in MapView to draw the marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
