package com.braberia.xposed.fakelocation.config;

/**
 * Default values used where a stored or typed value is missing.
 */
public final class DefaultValues {
    private DefaultValues() {
    }

    public static final class ZeroDefaults {
        /** Raw long bits of the latitude 0.0 (Double.doubleToLongBits). */
        public static final long defaultLatitudeBits = Double.doubleToLongBits(0.0);
        /** Raw long bits of the longitude 0.0. */
        public static final long defaultLongitudeBits = Double.doubleToLongBits(0.0);
        /** "0": the first choice of a list preference stored as a string. */
        public static final String zeroString = "0";
    }
}
