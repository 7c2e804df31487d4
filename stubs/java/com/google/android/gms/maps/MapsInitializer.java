/*
 * Stand-in for the Google Maps Android API's com.google.android.gms.maps.MapsInitializer (the real
 * API renders inside Google Play services, a host program that can't be had here).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * The real call binds the factories to Google Play services and gives its ConnectionResult
     * code. The stand-in needs no service, so it always gives 0 (SUCCESS).
     */
    public static int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return 0;
    }
}
