package com.braberia.xposed.fakelocation.config;

/**
 * Default strings of list preferences.
 */
public final class StringDefaults {
    private StringDefaults() {
    }

    public static final class CoordinateDefaults {
        /** Default of "pref_preferred_map_type": 0 follows the locale. */
        public static final String defaultPreferredMapType = "0";
        /** Default of "pref_google_map_search_area": 0 limits results to the device country. */
        public static final String defaultGoogleMapSearchArea = "0";
    }
}
