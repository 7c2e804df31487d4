package com.braberia.xposed.fakelocation;

import java.util.Date;

/**
 * Build constants.
 */
public final class AppConstants {
    private AppConstants() {
    }

    /** Whether usage statistics are sent (MainActivity hands it to StatsTracker). */
    public static final boolean STATS_ENABLED = true;

    /**
     * The build's date, shown as yyMMdd after the version on the about screen: 2026-08-01 (noon
     * UTC, so every time zone shows the same day).
     */
    public static final Date EXPIRY_DATE = new Date(1785585600000L);
}
