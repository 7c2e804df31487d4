/*
 * Holds thirty encoded text values, each in its own public static nested class that pairs a
 * private byte array with a decode() method. A caller gets a value by calling one nested class's
 * decode(), which passes that class's array and three integer constants to
 * CryptoUtil.decryptString and returns the resulting String. Entries share no state and do not
 * depend on each other. Nothing is cached, so each call decrypts again. Any Exception raised while
 * decrypting becomes an empty string, so callers cannot tell a failed decode from one whose result
 * is empty.
 */
package com.braberia.xposed.fakelocation.encoded;

import com.braberia.xposed.fakelocation.crypto.CryptoUtil;

/**
 * The outer class has no fields or methods of its own and is never instantiated here; it only
 * groups the nested entries under one name.
 */
public class TextCatalog {
    /**
     * Being a static nested class, this entry's decode() can be called as
     * TextCatalog.TextEntry01.decode() without any TextCatalog instance.
     */
    public static class TextEntry01 {
        /**
         * Java bytes are signed and range from -128 to 127, so any stored byte with its high bit
         * set must be written as a negative literal. The final modifier fixes only the reference;
         * the array's contents could still be written, but nothing in this class does so.
         */
        private static final byte[] bytes = new byte[]{-73, 11, -2, 127, -117, 84, -113, -48, -111, -22, 60, -94, 37, -43, -61, 99, 121, -76, -97, 21, 11, 60, 78, -76, 87, 12, 66, -126, -111, -60, 38, -16, -37, -6, 99, 62, -38, 104, -110, 120, 122, 76, 14, -50, 67, -75, 85, -25};

        public static String decode() {
            try {
                // The array always goes first, followed by the entry's own three constants. When
                // an entry is edited, its array and its triple must be changed together, because
                // they form one unit.
                return CryptoUtil.decryptString(bytes, 25, 25, -65);
            } catch (Exception e) {
                // Catching Exception covers checked and runtime exceptions alike, but an Error
                // such as ExceptionInInitializerError raised inside CryptoUtil is not caught and
                // still reaches the caller.
                return "";
            }
        }
    }

    /**
     * The JVM initializes TextEntry02, and so builds its array, only when decode() is first
     * called. Entries that are never used never allocate their arrays.
     */
    public static class TextEntry02 {
        private static final byte[] bytes = new byte[]{76, -2, 12, -38, 59, -100, 77, 9, -5, -106, -64, 104, 45, 71, -61, -38, 73, -6, 15, 106, 109, -107, -5, -40, 123, 45, 97, 25, -50, 72, -9, 111, -83, -18, -118, 121, -14, 9, 40, -2, 25, -96, -36, 22, -62, 10, 106, -123};

        public static String decode() {
            try {
                // Every call repeats the decryption from scratch. A caller that needs this value
                // often, such as inside a loop, can keep the returned String instead of calling
                // again.
                return CryptoUtil.decryptString(bytes, -75, 7, 96);
            } catch (Exception e) {
                // Returning an empty string rather than null lets callers concatenate or compare
                // the result without a null check. The price is that a failure looks like a valid
                // empty value.
                return "";
            }
        }
    }

    /**
     * This entry follows the same pattern as the others: one private array plus a decode() method
     * that supplies a fixed argument triple.
     */
    public static class TextEntry03 {
        private static final byte[] bytes = new byte[]{-117, 49, -15, -118, -73, -73, -71, 23, -17, -36, -125, -39, 22, 61, -125, 90, 7, 107, 40, -20, 94, 22, 79, 43, -87, -39, 32, -102, -66, -120, -82, 74, -29, -100, -59, 20, -8, 59, -65, 56, -30, 32, 30, 11, 110, -21, -24, 99, 40, 112, -90, -45, -26, -65, -25, -27, -108, 48, 81, -68, -118, 112, -61, 60};

        public static String decode() {
            try {
                // Concurrent calls all read the same static array. For results to stay stable
                // across threads, decryptString must not modify the array in place.
                return CryptoUtil.decryptString(bytes, 23, 26, -111);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The array and its constants are private to this nested class, so no other entry or caller
     * can reach the raw bytes; only the decoded String leaves the class.
     */
    public static class TextEntry04 {
        private static final byte[] bytes = new byte[]{124, -74, 108, -103, -40, 22, -114, 46, 120, -3, 14, 61, -57, 11, -90, 77, -76, 66, 10, -41, -33, 49, -114, -7, -127, 94, 86, 91, -92, -95, 117, -94, -84, 63, -3, 74, -70, 46, 122, 101, -59, 69, 61, 36, 86, 31, 19, 59, -90, 48, -73, -103, -55, -69, -98, 9, -3, -59, 50, -101, -5, -14, -7, 52};

        public static String decode() {
            try {
                // Negative constants such as -102 and -7 are passed as they are; this method does
                // no range checking or conversion before the call.
                return CryptoUtil.decryptString(bytes, -102, -7, 70);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Adding an entry means copying this shape: a new static nested class with its own array and a
     * decode() that passes its own triple.
     */
    public static class TextEntry05 {
        private static final byte[] bytes = new byte[]{97, 107, -59, -70, -87, -25, -38, -122, -69, -58, 117, -111, 8, -74, -52, 43, 4, 30, -18, -75, 24, 93, 7, -1, 57, -66, 19, 113, -111, -79, -16, 102, -117, -17, -111, 123, 53, 13, -18, 78, -74, 126, -119, -117, -15, 18, -65, 42};

        public static String decode() {
            try {
                // If decryptString ever returned null, that null would be passed straight through,
                // because only thrown exceptions are turned into an empty string.
                return CryptoUtil.decryptString(bytes, -111, 93, -92);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The array literal is evaluated once, during this class's static initialization, and reused
     * by every later call.
     */
    public static class TextEntry06 {
        private static final byte[] bytes = new byte[]{20, -47, -40, 113, -23, -46, -43, -55, -110, -125, 123, 13, -3, -15, 53, -126, -103, -14, 26, 85, 37, 22, -102, 45, -83, -96, -102, -66, 101, 79, -89, -38, 67, -21, -96, -16, -99, 4, 25, 22, 108, 11, 88, -121, 94, 13, -63, 85, 75, -113, -105, -93, -120, -42, 93, 23, -93, 20, 47, 37, -24, -127, -80, -80};

        public static String decode() {
            try {
                // No logging happens on failure. A broken entry shows up only as an empty string
                // at the call site.
                return CryptoUtil.decryptString(bytes, -2, 90, 103);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Entries are independent: an exception while decoding this one has no effect on any other
     * entry.
     */
    public static class TextEntry07 {
        private static final byte[] bytes = new byte[]{105, -100, -103, 117, -125, -28, 75, 116, 59, 6, -122, -57, -77, -58, 23, 84, -41, 17, 118, -45, -91, -47, -76, -33, -83, 92, -120, -78, 18, 43, 28, 122, 8, 63, -63, -41, 124, 99, 18, 76, 123, 28, 28, -125, 16, 111, -52, 68, 77, -71, -26, 54, 114, -123, -38, -65, -108, -15, 101, -42, -47, 34, 115, -20};

        public static String decode() {
            try {
                // The decrypted String is built afresh on each call, so two calls return equal but
                // distinct objects. Callers should compare them with equals rather than ==.
                return CryptoUtil.decryptString(bytes, -124, 49, 109);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Although this array has the same length as some other entries, lengths differ across the
     * catalog, and decode() never checks them.
     */
    public static class TextEntry08 {
        private static final byte[] bytes = new byte[]{48, 90, 92, -121, -67, -84, -68, 88, 16, 56, 10, 36, -101, -79, -88, -124, 96, 4, -15, -56, -66, -5, 59, -117, -7, 54, 28, -95, -88, -17, 52, -127, 85, 1, 89, 14, 24, 69, 109, 124, 10, 43, 6, 28, 85, -115, -26, -128};

        public static String decode() {
            try {
                // Whatever decryptString throws, whether a checked or an unchecked exception, the
                // outcome here is the same empty string.
                return CryptoUtil.decryptString(bytes, -76, -2, 117);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Like every entry, this one has no constructor or instance state; only its static members are
     * used.
     */
    public static class TextEntry09 {
        private static final byte[] bytes = new byte[]{-3, 122, 126, 87, -4, -104, 97, 25, -34, -73, -119, -65, 1, 29, 104, -12, -32, 1, 74, 97, -123, -60, -22, 114, -51, -48, 15, -52, -48, -117, -42, -87, -112, 41, -34, -39, 16, 19, 67, -26, -126, -20, 125, -23, -24, 56, 13, 45};

        public static String decode() {
            try {
                // The three constants are int literals whose meaning is defined by decryptString.
                // They must match whatever the array was produced with.
                return CryptoUtil.decryptString(bytes, 103, 28, -74);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This array is one of the longer ones in the catalog, but decode() handles it exactly as it
     * handles the shorter ones.
     */
    public static class TextEntry10 {
        private static final byte[] bytes = new byte[]{-102, -86, -38, -20, -124, -55, 82, 56, -7, 104, 86, -51, -105, -82, -94, -23, -33, -100, 54, 14, -62, 80, -82, 30, 33, 49, 48, -6, 33, 34, -108, -25, -125, 63, 38, 31, -1, -69, 49, -113, -119, 30, -18, 16, -19, -102, 92, 49, -98, 16, 59, -41, -46, 81, -8, -36, 16, -25, 5, 40, 28, 98, -6, -55};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -8, 104, 18);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Nothing in this catalog ties an entry's number to a particular use; the class name is the
     * only handle callers have.
     */
    public static class TextEntry11 {
        private static final byte[] bytes = new byte[]{43, -53, -64, -24, -28, 4, 26, 30, -61, 4, 69, -103, 95, -122, 99, 44, 35, -30, 116, 48, -113, 56, -105, 97, 74, -34, 15, 47, 115, -112, 61, 50, -125, 90, -103, 93, 49, 69, 24, 62, 126, -29, 46, 6, -53, 123, -119, -24};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 92, 124, -106);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * As with the rest, the field is private static final, so it is fixed once the class has been
     * initialized.
     */
    public static class TextEntry12 {
        private static final byte[] bytes = new byte[]{2, 109, 114, -105, 74, 108, -50, -89, -31, 107, -81, -120, 114, -45, 60, 92, -105, -82, -104, 5, -56, -2, 108, -53, -113, -34, 96, 56, -101, 99, -17, 27, 67, -108, 18, 69, 59, 45, 79, 83, 93, -100, -32, 14, 84, 76, -125, 82};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -80, 121, -9);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The array is stored inline as a literal, so changing it requires editing this source rather
     * than any resource file.
     */
    public static class TextEntry13 {
        private static final byte[] bytes = new byte[]{-38, -45, -6, -27, -60, 92, 84, 40, 37, 45, -11, 108, -68, -35, 110, -59, -107, 13, -26, -86, -91, -99, 48, -27, -59, 10, 104, 103, 102, -114, 92, -36, -64, 61, 96, -77, 14, -19, 95, 110, 60, -18, 63, 67, -71, -102, 73, -117, 50, 74, 29, -27, 52, -28, -106, -128, 84, -99, 83, 42, 111, 60, 59, 86};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 60, 30, -12);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Arguments may be repeated within a triple, as in this entry; decode() gives no special
     * treatment to equal values.
     */
    public static class TextEntry14 {
        private static final byte[] bytes = new byte[]{-42, 65, -80, 85, -19, 101, 84, -13, 38, -68, -86, 17, 14, -18, 110, 114, 9, 73, -39, -66, -117, 85, -70, 98, -8, 108, -128, 116, -9, -77, -15, -83, 43, -5, 109, -51, 127, 105, -65, -107, -28, 44, 29, -68, 119, -105, 44, 32};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 96, -54, 96);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * When both trailing constants are equal, they are still passed as two separate arguments; the
     * call signature always takes three integers after the array.
     */
    public static class TextEntry15 {
        private static final byte[] bytes = new byte[]{74, 65, -125, -84, -111, 110, -4, -16, -72, 4, 115, 82, 119, 75, -89, -28, -103, -112, 100, 3, 98, 125, 11, -22, 85, -100, 12, -77, 35, 34, -71, -82, -3, -107, -112, -62, -37, -7, 101, -30, -32, -59, -50, -107, 110, 14, 56, 36, 67, 44, -64, 27, -97, 52, -90, -66, 38, 15, -62, 88, -4, 95, -62, -32};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -56, 126, 126);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Here, too, the first two arguments are equal, which decode() passes through without change.
     */
    public static class TextEntry16 {
        private static final byte[] bytes = new byte[]{-5, -45, -79, 62, -4, -8, 72, -45, -74, 83, 118, 73, 101, 109, 8, -113, -100, 104, -25, -33, 90, 82, 79, 64, -37, 47, -14, 127, -103, 37, 93, 53, 54, -87, 77, 71, -91, -25, 9, -72, 59, 58, 63, 47, 0, 53, -90, -50};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 114, 114, 33);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This is one of the longest arrays in the catalog. Longer input does not change the control
     * flow: one call, then one fallback.
     */
    public static class TextEntry17 {
        private static final byte[] bytes = new byte[]{-4, -47, 17, 30, -72, 42, 75, 119, -4, 36, 8, -48, 4, 5, 101, -125, -65, -124, -18, 57, 109, 47, 121, -87, -95, 27, 20, 127, -85, 24, 59, 82, -78, 4, 36, -97, 68, 125, -28, -56, 94, -120, -127, -41, -100, -89, -48, -44, 39, 102, -96, -125, 94, -24, -85, 36, 2, -13, -66, 107, 33, -119, 40, -30, -108, -7, -59, -58, -65, -88, -18, 50, -59, 32, -99, -33, 1, -75, -66, -45, 76, -87, -43, 94, -98, 55, 95, 44, 56, 122, 29, 118, 68, 82, 64, 103, 55, 55, -65, 59, -59, -69, 55, 102, -49, 105, 14, 105, -113, 73, 69, 95};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 11, -96, 70);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The method has no parameters, so every call for this entry produces the same outcome unless
     * decryptString itself behaves differently over time.
     */
    public static class TextEntry18 {
        private static final byte[] bytes = new byte[]{108, 77, -67, 69, 13, 83, 50, -121, -56, -18, 34, 98, 2, 79, -115, 107, -104, 107, 99, 104, 66, 47, 43, -7, 60, 10, 65, -35, -40, -98, -110, -17, 6, 5, -70, 26, -54, 113, -71, 80, 30, 19, 66, 78, 84, 119, 76, 86};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -56, 26, -3);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Static initialization of this class cannot fail inside the array literal, because its bytes
     * are all compile-time constants.
     */
    public static class TextEntry19 {
        private static final byte[] bytes = new byte[]{-40, -95, -24, 12, 26, 15, -115, -93, 66, 118, 45, 4, -14, -31, -34, 3, 126, -36, 57, -94, -98, 11, -67, 53, -24, -88, 80, 98, 8, -34, 60, 20, 90, 90, 94, 24, -120, -65, 122, 98, -53, -94, 124, -32, -62, 114, 107, 34};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -5, 100, 17);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The try block covers only the single decryptString call, so the catch relates to that call
     * and nothing else.
     */
    public static class TextEntry20 {
        private static final byte[] bytes = new byte[]{71, -30, -67, -54, -52, -90, -47, -63, 120, -85, 89, -29, -34, 17, -99, -45, -108, -34, -48, 22, 103, 77, 42, -123, -31, 49, -87, 76, -78, 110, -49, 35, 47, 24, 70, 52, 21, -14, -74, 106, -37, -34, 86, 27, 94, 103, 74, 107};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 66, -126, 13);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Another long array; its length is fixed by the literal and cannot change at run time.
     */
    public static class TextEntry21 {
        private static final byte[] bytes = new byte[]{-100, 14, 91, -94, -8, 77, -88, 10, 1, 74, 82, 77, -128, 62, -40, 108, -18, -54, -57, 127, 127, -1, -14, 47, -117, 18, -91, -109, 99, -24, -110, 64, -85, -41, 105, 114, -121, 20, -65, -59, 67, 91, -85, 91, -124, -42, 115, -122, 127, -19, 77, -115, -18, -4, -20, 43, -30, -116, 44, -98, 70, -33, -74, -68, 60, -61, 33, -20, 103, -65, 81, -66, -101, 47, -17, -35, 84, 4, 14, -53, -103, -115, 115, 8, 102, -107, -25, -122, -52, 13, 70, -34, -114, -45, 64, 25, 19, -77, -3, 124, -7, 74, -110, 105, 40, 120, -69, -30, -97, -119, -14, 64};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -28, -7, -58);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Callers wanting to detect failure have nothing to check except String.isEmpty() on the
     * result.
     */
    public static class TextEntry22 {
        private static final byte[] bytes = new byte[]{-25, -5, 58, 98, -37, -49, -61, -66, 93, 79, -49, -32, -34, -90, -72, -24, 45, -29, -62, -69, 31, 77, 78, 124, 97, -73, 69, -90, -88, -85, 99, 55, -26, -2, 32, 118, 117, -8, 116, 20, 25, -63, 20, -70, 20, 48, 3, -42};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -93, -72, -70);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The fallback value is a string literal, so every failure returns the same interned empty
     * String instance.
     */
    public static class TextEntry23 {
        private static final byte[] bytes = new byte[]{56, -118, -77, -128, -18, 116, -75, 36, 96, -17, -110, -98, 94, -66, -69, -81, -21, -13, 36, -21, -91, 11, -2, -57, 82, 126, 71, -14, -19, -47, -48, 59, 43, -108, 9, -98, 5, 112, -100, 115, -30, 76, 116, -40, 14, 50, -122, -89, 110, -50, -35, -35, -76, -106, -120, 50, 22, 88, -6, -68, -52, -11, -48, 72};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -18, 3, -27);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Two entries never share an array, even when their lengths match, so each entry's bytes can
     * be edited in isolation.
     */
    public static class TextEntry24 {
        private static final byte[] bytes = new byte[]{33, -82, 24, -22, -44, 56, -106, 102, 101, 44, -7, 110, 35, 94, 91, 1, -25, -14, 96, -71, 9, -51, 90, -104, 71, 4, 46, 57, -47, 43, -126, 65, -77, 57, -117, 40, -69, -37, -15, 34, 73, -71, -5, -16, 24, -87, 73, 85, -92, -87, 80, -79, 85, -67, 110, 61, -1, -95, 2, -90, -62, -67, 51, 62};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -75, 124, -13);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This array is longer than most, but it still travels through decode() in the same single
     * call.
     */
    public static class TextEntry25 {
        private static final byte[] bytes = new byte[]{102, -95, 72, 127, 35, 12, -117, -96, -78, -1, -8, -71, 117, 77, -60, -105, -52, -53, 104, -27, -106, 28, -8, 95, -98, -100, 1, 111, -31, 102, -121, 102, -123, 61, -128, 70, 4, -21, -86, 59, 115, 28, -7, -102, -29, -37, 102, 53, -101, 82, 31, 100, -48, 40, -78, 98, 101, 34, -124, -21, 95, -104, -127, -10, -95, 74, 26, -124, -66, -70, -25, 24, -119, -112, -65, -23, 117, -101, -46, -39, 16, 122, 33, 79, -102, -127, -115, 45, -36, 82, -11, 107, -50, -117, 111, 52};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -4, 39, -23);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This entry is reached only through its static decode(); the field itself has no accessor.
     */
    public static class TextEntry26 {
        private static final byte[] bytes = new byte[]{4, 33, -35, 78, 77, -9, 20, 106, 81, 109, 6, -110, -86, 92, -62, 17, -47, 32, 55, -126, -27, -117, -108, -97, -2, 3, -27, 59, 72, -71, 26, 58, -71, -39, -42, -64, -116, 63, -103, 77, 20, 86, -71, 40, 36, 43, 84, 55};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 90, -81, -62);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The constants appear only in this call, so their value lives in one place for this entry.
     */
    public static class TextEntry27 {
        private static final byte[] bytes = new byte[]{-6, -65, 30, 53, 116, 32, 85, 117, -99, -125, 5, 71, 75, -70, 114, 52, -53, -51, 94, -53, -109, 116, -65, -21, 67, 7, 22, -2, 85, 127, 66, -81, 123, -103, -104, 127, -3, -54, 71, -112, 9, 49, 106, 21, 96, -3, -27, -15};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -10, -91, 4);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Entry order in the file has no effect at run time, because each nested class is initialized
     * on its own.
     */
    public static class TextEntry28 {
        private static final byte[] bytes = new byte[]{118, 69, -36, -101, 0, -10, 118, 114, -111, -23, -58, -24, -28, 0, -87, 109, -33, 85, -87, -51, 24, -68, -18, -46, 99, 73, -114, -85, 108, -57, 83, 5, 27, 68, 115, -81, 57, -29, -32, 87, 16, 67, -7, -126, -8, -18, -50, 67, 59, 93, -106, -9, -59, -116, -39, 34, 88, 39, 29, -82, 95, -118, 106, -94};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 33, -63, 31);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * As elsewhere, decode() is public while its data is private, so the decoded text is the only
     * thing this entry exposes.
     */
    public static class TextEntry29 {
        private static final byte[] bytes = new byte[]{-45, 123, -45, 15, -109, 110, 97, -97, -15, -99, -7, 102, -98, -94, 23, -57, 113, -122, 53, -119, -12, 77, -113, -56, 82, -126, 7, 31, -48, 94, 39, -65, 61, -45, 86, 94, 13, 13, 103, 31, -85, -69, -103, 51, 105, 121, -45, -38};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, -27, -84, 22);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The final entry holds the catalog's longest array, which passes through the same single
     * decryptString call as every other entry.
     */
    public static class TextEntry30 {
        private static final byte[] bytes = new byte[]{106, -97, -69, -99, -76, -1, 50, -36, -20, -92, -21, -94, 4, 127, -102, 47, 59, -76, -11, -96, -105, -46, -62, -96, -23, -2, 115, -31, -116, -95, -36, -54, 98, 81, -75, -52, -92, 84, -115, -113, -114, -55, -44, -26, -33, -79, 6, 5, -51, 2, -33, 84, -33, -10, -90, -118, -97, 113, -91, -112, -97, 23, 92, -94, -36, -98, 58, -94, -94, 101, 104, -115, -76, 23, -122, -59, 5, -66, 41, -70};

        public static String decode() {
            try {
                return CryptoUtil.decryptString(bytes, 125, -111, 104);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
