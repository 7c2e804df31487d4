/*
 * Stand-in for the Google Maps Android API's
 * com.google.android.gms.maps.model.BitmapDescriptorFactory (the real API renders inside Google
 * Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** A descriptor that draws the given bitmap. */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(image);
    }
}
