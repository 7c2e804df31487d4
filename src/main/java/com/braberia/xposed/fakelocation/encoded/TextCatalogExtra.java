/*
 * Holds four more encoded text values, built the same way as TextCatalog: each nested class keeps
 * a private byte array, and its decode() passes that array with three integer constants to
 * CryptoUtil.decryptString. Any Exception during decoding yields an empty string, and nothing is
 * cached between calls.
 */
package com.braberia.xposed.fakelocation.encoded;

import com.braberia.xposed.fakelocation.crypto.CryptoUtil;

/**
 * Like TextCatalog, this outer class has no state of its own and only groups its nested entries.
 */
public class TextCatalogExtra {
    public static class TextExtraEntry01 {
        /**
         * These are signed byte literals, fixed when this nested class is first initialized.
         */
        private static final byte[] bytes = new byte[]{71, -120, 27, 73, -6, 119, -35, -30, -118, -39, -64, -127, 32, -33, 100, -21, 15, -93, 4, 127, -61, -106, -116, 66, -93, -6, -85, -24, -31, -7, -128, 6, -97, -89, 100, -5, -36, -114, -69, 58, 25, -87, -18, -35, -64, 100, -68, -93, 31, 4, -118, -73, -111, -28, 56, -81, -92, -42, 120, 2, 55, -53, 84, -14};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 126, -27, 124);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class TextExtraEntry02 {
        private static final byte[] bytes = new byte[]{-117, 10, -33, -62, -122, 75, 109, -114, 91, -69, -98, 40, -32, -95, -47, 64, 107, -79, -78, -79, 87, -34, 32, -127, 117, 27, -97, -74, -104, 106, -13, 56, 4, -128, 22, 11, 118, -21, -87, 14, -74, -112, -116, 35, -38, -128, -88, 126};

        public static String decode() {
            try {
                // The first and third constants are equal here; they are still passed as separate
                // arguments.
                return CryptoUtil.decryptString(bytes, -70, 38, -70);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class TextExtraEntry03 {
        private static final byte[] bytes = new byte[]{-105, -70, 25, -12, 23, -61, 35, -9, -38, 9, 76, -1, 100, 90, -104, 63, 56, 65, -63, -50, 76, -5, 63, -49, -66, 75, 96, 75, -66, -42, 13, -106, 113, 88, 32, 75, 91, -102, 11, -124, -89, -27, 76, 83, -111, -93, 3, -70};

        public static String decode() {
            try {
                // The two trailing constants match in this entry, and decode() passes them without
                // change.
                return CryptoUtil.decryptString(bytes, 4, 23, 23);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class TextExtraEntry04 {
        private static final byte[] bytes = new byte[]{103, -15, -123, -52, -55, -17, 7, 94, -114, -117, -88, -19, -1, -70, 41, -36, -87, 7, -65, 40, -16, -103, 6, 41, -84, 11, -95, -64, -88, 19, 26, 35, -85, 121, -54, 84, -41, -82, 30, 120, 109, 115, -63, -67, 18, -72, 63, 17};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -21, -86, -113);
            } catch (Exception e) {
                // A failed decode gives an empty string, the same as one whose result is truly
                // empty.
                return "";
            }
        }
    }
}
