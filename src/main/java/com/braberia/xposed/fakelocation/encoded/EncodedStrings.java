/*
 * Keeps forty fixed byte arrays, one per public static nested class, and turns each into a String
 * on request by passing the array and three class-specific int constants to
 * CryptoUtil.decryptString. The nested classes share no state with each other or with the outer
 * class, so their decode methods can be called in any order and any number of times. Nothing is
 * cached, so every call runs the decryption again. Any Exception from it becomes an empty string,
 * which callers cannot tell apart from an empty decoded value.
 */
package com.braberia.xposed.fakelocation.encoded;

import com.braberia.xposed.fakelocation.crypto.CryptoUtil;

/**
 * The outer class has no fields or methods of its own and only groups the nested classes. Callers
 * reach a value as EncodedStrings.EncodedStringOne.decode() and never need an instance of
 * EncodedStrings.
 */
public class EncodedStrings {

    // Each nested class holds one encrypted string and decrypts it on demand;
    // a failed decryption yields an empty string.

    public static class EncodedStringOne {
        /**
         * This array holds 48 values, laid out as 17, 22 and 9 per row. Each literal must lie in
         * the byte range -128 to 127 for the initializer to compile, so an entry such as 200 is
         * rejected rather than wrapped. The trailing comma after the last value adds no element.
         */
        private static final byte[] encodedBytes = {
            92, 124, 39, -15, -75, 32, 81, -67, 6, -14, 12, 119, -71, -73, -58, 30, 90,
            -56, -62, 13, -118, -75, -119, 28, -117, -108, -36, 18, -63, 32, 10, -11, -94, 66, 122, 18, 0, 115, 62,
            45, -68, 18, -65, -38, -102, 89, -82, 85,
        };

        /**
         * The three int arguments on the call below belong to this array alone. If only the bytes
         * or only the constants are changed, decryptString gets a different input pair, and if it
         * then throws, the caller sees nothing but the empty string.
         */
        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -4, 80, 8);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class EncodedStringTwo {
        /**
         * Like the first class, this one holds 48 values, here 16, 22 and 10 per row, and only its
         * own decode reads them.
         */
        private static final byte[] encodedBytes = {
            75, 6, 71, -124, -69, 55, 68, -99, -61, 109, -125, -8, -81, -32, 17, -112,
            -112, -13, 15, 120, 6, -58, 99, -78, 65, -125, -40, 22, 123, -26, -17, -3, 70, -31, -82, -69, -67, -112,
            -34, 1, 113, 82, -71, -94, 27, 33, 106, -81,
        };

        /**
         * The result is built fresh on each call and stored in no field, so calling decode twice
         * repeats the full decryptString work.
         */
        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 8, -103, -54);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The array is private, so code outside EncodedStrings sees only what decode returns. Under
     * Java's nesting rules the outer class and the sibling nested classes could still read it,
     * though none of the shown code does.
     */
    public static class EncodedStringThree {
        private static final byte[] encodedBytes = {
            46, 45, -125, 43, 75, 85, -16, 12, 124, -29, 63, 52, -63, 93, -31, -115, 37,
            49, -80, 38, 38, 84, 114, -82, 64, -68, 84, -116, -88, 10, -113, 107, 110, -102, -69, -52, -123, -111,
            45, -93, 114, -43, -34, 71, -83, -64, -98, 67,
        };

        public static String decode() {
            try {
                // Each of the three constants is passed unchanged and in a fixed order, so
                // swapping any two of them gives decryptString a different input.
                return CryptoUtil.decryptString(encodedBytes, 5, 114, 16);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class keeps no reference to any sibling. Removing or renaming it affects only code that
     * names it directly.
     */
    public static class EncodedStringFour {
        private static final byte[] encodedBytes = {
            3, 5, -92, 11, 64, -36, 74, 113, 23, 3, -12, -78, -9, 75, 10, 107, 88, -52, -2,
            -91, 5, -26, -111, 108, 47, 41, -76, -128, -52, 21, 106, -61, 6, 117, 95, -4, -2, 18, 108, 48, 11, 10,
            19, -98, -68, -101, -67, 16,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 62, -33, 74);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Every nested class repeats this shape: one private static final array and one static decode.
     * A new value therefore needs a new class with its own array and its own three constants,
     * since no method here is shared.
     */
    public static class EncodedStringFive {
        private static final byte[] encodedBytes = {
            -69, -107, -53, -17, -46, -77, -39, 46, 79, -83, -100, 73, 54, -102, -75, 72,
            62, -115, 100, 11, 124, 88, -6, 120, -1, -45, -41, -17, -109, 80, -59, -33, 99, -8, 45, -82, -56, -44,
            84, -98, -109, -94, -71, -45, -112, -17, 12, 68,
        };

        public static String decode() {
            try {
                // The first argument here is negative and the other two positive. Nothing in this
                // class gives the signs a meaning, so the constants have to be kept exactly as
                // written.
                return CryptoUtil.decryptString(encodedBytes, -32, 44, 32);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class EncodedStringSix {
        /**
         * This array is longer than those of the first five classes: 64 values, as 17, 21, 22 and
         * 4 per row. Line breaks inside an array initializer are only layout and do not group the
         * bytes.
         */
        private static final byte[] encodedBytes = {
            -57, -102, -85, 52, -122, 110, 113, 20, 60, -94, 14, 122, -60, 8, 23, 90, -36,
            -113, -78, -100, 73, 55, -104, -96, -25, 83, 70, 27, 120, 89, -64, 1, 99, -29, -40, -87, -83, -105,
            -113, 82, -36, 111, -18, -22, -53, 94, -58, 74, 63, 87, 52, 121, -60, 6, 20, 90, -125, -35, -65, -88,
            123, -71, -108, -67,
        };

        public static String decode() {
            try {
                // decode passes the array reference itself, not a copy. The array's length
                // therefore changes nothing in how decode runs, only in what decryptString
                // receives.
                return CryptoUtil.decryptString(encodedBytes, -28, -7, 93);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class is initialized independently of its siblings. Its array is built only when this
     * class's decode is first called, not when EncodedStrings or another nested class is used.
     */
    public static class EncodedStringSeven {
        private static final byte[] encodedBytes = {
            121, -73, 60, -22, -19, -64, -12, -97, -46, 111, 113, -128, -72, 20, -109, 84,
            92, -109, 61, 94, -107, -15, 49, -1, -68, -88, 6, 104, -68, -127, 89, -117, -70, 65, 2, -92, -23, 14,
            -24, -22, 38, 11, -115, -86, 52, -92, -43, -23,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -28, -90, 103);
            } catch (Exception e) {
                // The returned empty string is a literal, so every failure across all classes
                // yields an equal value, and equals("") is enough to detect one.
                return "";
            }
        }
    }

    public static class EncodedStringEight {
        /**
         * This array holds 64 values, as 17, 24, 21 and 2 per row. The two 0 entries in the second
         * row are ordinary elements and do not end the array.
         */
        private static final byte[] encodedBytes = {
            -73, 17, 71, -115, -13, 27, 12, 94, -27, -79, -37, -3, 15, -80, 116, 10, 45,
            -78, 0, -28, 103, 33, 74, 0, 21, 11, -83, 30, -9, -35, 4, -111, 87, 61, 74, 13, 18, 4, -102, -75, -94,
            -120, -1, -16, 127, 90, 64, 74, 118, 99, 39, -91, -100, -60, -109, -101, -56, -96, -114, -123, -30, 33,
            -42, 64,
        };

        public static String decode() {
            try {
                // The last argument, -126, lies near the bottom of the byte range but is still an
                // int literal. Java does not narrow int arguments in a method call, so
                // decryptString must accept int values in these positions, and a byte-typed
                // parameter would not compile.
                return CryptoUtil.decryptString(encodedBytes, -39, -67, -126);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class EncodedStringNine {
        /**
         * This array holds 64 values, as 16, 22, 21 and 5 per row.
         */
        private static final byte[] encodedBytes = {
            -116, 125, -92, 91, -92, -24, -86, -115, -6, 111, 36, -51, 10, -123, -51, -127,
            -45, -104, 63, -118, 57, -27, 2, 36, -41, -43, -45, 91, -40, -119, 71, 126, 2, 114, -120, -69, -98, 69,
            -63, -124, 46, 60, -112, 127, -19, -126, -119, 41, -40, 0, -4, 27, -18, -91, -33, -52, -57, 118, -94,
            -8, -125, 32, -96, -53,
        };

        public static String decode() {
            try {
                // Here only the middle constant is positive. As in every class, the constants are
                // literals and are not computed from the array, so editing the bytes never updates
                // them by itself.
                return CryptoUtil.decryptString(encodedBytes, -109, 107, -34);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class EncodedStringTen {
        /**
         * This array has 80 values, as 17, 22, 23 and 18 per row, among the longest in the file.
         */
        private static final byte[] encodedBytes = {
            -30, -98, -35, -62, -6, 115, 53, 20, 45, 43, 75, -66, -53, 102, 77, -56, -95,
            31, 74, 109, 93, -36, -35, -66, -38, 13, -36, -35, 89, -50, -115, -111, 44, -59, -90, 13, -73, -94, 13,
            93, 51, 102, 96, -28, 40, -118, 21, -57, 74, 127, 13, 23, 21, 118, -72, -100, 66, -57, -5, 18, 64, 22,
            51, -25, 47, -66, -76, 97, -100, -75, 67, 14, -55, 36, 26, -106, -86, -74, -34, -39,
        };

        public static String decode() {
            try {
                // Since decode is static and writes no field, concurrent calls from several
                // threads in this class share only the array, which this code reads and never
                // modifies.
                return CryptoUtil.decryptString(encodedBytes, 18, 124, 62);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class EncodedStringEleven {
        /**
         * The layout matches the other long arrays, but the count has to be checked value by
         * value. Row widths differ from class to class, so they are no guide to the length.
         */
        private static final byte[] encodedBytes = {
            -32, -92, -43, 11, 7, -20, -74, -35, -39, 115, 32, -30, 9, 3, 43, -60, -65,
            -117, -40, -104, 106, 46, 126, 70, -31, 110, -97, -53, 104, -6, -57, 29, 2, -38, -120, 27, -126, -9, 71,
            -72, 76, -41, -25, 83, 117, -105, 75, 44, -16, 82, 32, 19, -98, 89, -19, -15, -18, 79, -70, -38, -37,
            39, -100, 4, 92, 110, 101, -64, 73, 6, -76, -83, 88, -18, -24, 124, -16, 87, 39, 81,
        };

        public static String decode() {
            try {
                // Two of the three constants here are negative. They are passed as written, with
                // no range check in this method, so any int value reaches decryptString unchanged.
                return CryptoUtil.decryptString(encodedBytes, -74, 51, -104);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class EncodedStringTwelve {
        /**
         * As everywhere in this file, the byte array is fixed at compile time and cannot be given
         * another value, because the field is final, though final covers only the reference and
         * not the elements.
         */
        private static final byte[] encodedBytes = {
            -66, -68, -25, -12, 44, 77, -2, -128, 41, -118, 108, -85, -103, 116, 79, -19,
            54, 7, -11, 60, 43, 80, 8, -93, -50, -106, 0, -56, 51, 90, 122, 7, -22, -15, -114, 22, -8, -85, -9, 74,
            -120, 26, 72, -98, -106, 16, -34, -92,
        };

        public static String decode() {
            try {
                // A failure leaves no trace other than the empty string returned below. Debugging
                // a value that comes back empty means calling decryptString directly with these
                // arguments outside this try block.
                return CryptoUtil.decryptString(encodedBytes, 118, -107, -41);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class has the same structure as its neighbours and no behaviour of its own beyond its
     * array and constants.
     */
    public static class EncodedStringThirteen {
        private static final byte[] encodedBytes = {
            24, 92, 5, -41, -5, 99, 14, -100, -35, 124, 25, -90, -60, -107, 108, -69, 40,
            25, -65, -117, -80, 62, -15, -7, -12, 97, -43, -86, 98, -94, 72, -20, -72, -72, -65, 60, 100, -41, -43,
            -124, 124, -99, -73, 78, -113, 110, 94, 42,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -11, 116, -15);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This is one of the longer arrays. Whatever its length, decode handles it the same way, with
     * a single call and no loop or slicing.
     */
    public static class EncodedStringFourteen {
        private static final byte[] encodedBytes = {
            64, -114, 32, -9, -123, 116, -43, 116, -94, -90, 12, -75, -29, -65, -64, 73, 8,
            80, 29, -96, -115, 78, 90, 53, 29, -56, 26, -112, 7, 85, -108, 26, 127, -74, -27, -88, -51, -83, -7, 63,
            -19, -31, -29, 18, -90, 34, -124, -23, -5, -88, -59, 12, 125, -88, -12, 37, 44, 115, -6, -116, 71, 84,
            -28, -95, -87, -26, -59, 1, -43, -108, -120, 119, 66, 38, -10, 24, -29, 45, 124, 64,
        };

        public static String decode() {
            try {
                // The first constant, 97, is positive, unlike most in the surrounding classes. The
                // code attaches no rule to the signs of these values.
                return CryptoUtil.decryptString(encodedBytes, 97, -64, 58);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Like the previous class, this one carries a longer table, and its decode is otherwise
     * identical to the short ones.
     */
    public static class EncodedStringFifteen {
        private static final byte[] encodedBytes = {
            114, -44, -116, -68, 29, -106, -21, 124, 120, -84, 26, -43, 123, 60, 37, -28,
            -120, 10, 78, 21, 59, -96, -119, -20, -49, 87, -35, 29, -26, 23, -86, 121, 78, -23, 37, -7, -42, 18, 64,
            -102, 123, -35, -72, 100, -50, 121, 56, -27, -98, -127, 43, 40, -3, 41, -102, 108, 116, 65, 27, -35, -4,
            -82, 8, 29, 89, 109, 70, -66, -77, 59, 17, -51, 111, -116, 24, 73, 73, -18, 14, 59,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -114, -45, 116);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class's constants are independent of the next class's, even though both begin with 118
     * and are only one class apart.
     */
    public static class EncodedStringSixteen {
        private static final byte[] encodedBytes = {
            105, 109, -30, -44, -22, -88, 85, 122, -127, -21, 94, -70, -2, -37, -42, -15,
            -104, -64, -32, -128, 38, -31, 20, -97, -99, 122, 112, 67, -68, 7, -68, 9, -31, 90, 23, 41, -63, -24, 7,
            -40, 101, 85, 109, 68, 125, 122, -4, -84,
        };

        public static String decode() {
            try {
                // The first argument equals EncodedStringTwelve's first argument, but its other
                // two differ. A shared value across classes links nothing in this code.
                return CryptoUtil.decryptString(encodedBytes, 118, -91, 96);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The class is self-contained, so deleting it cannot break any sibling. Only code that calls
     * EncodedStringSeventeen.decode would fail to compile.
     */
    public static class EncodedStringSeventeen {
        private static final byte[] encodedBytes = {
            -125, 107, -33, -21, -1, 13, -110, -19, -94, -75, -66, -97, 118, 81, 19, -107,
            115, -66, -11, -6, -76, 12, 74, -82, -52, 46, -85, -44, -14, -110, -50, -65, 7, 83, 124, -106, 119, -81,
            -40, 121, 77, -92, 27, 115, -78, 40, -59, 1,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 63, -32, 106);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The second and third arguments passed by this class are both 113. The code still treats them
     * as two separate constants, so changing one does not change the other.
     */
    public static class EncodedStringEighteen {
        private static final byte[] encodedBytes = {
            94, -34, -35, 13, 18, -7, 98, 1, -38, 35, -87, 70, 59, -101, 33, -71, -90, -34,
            -63, 28, 44, 115, 18, -64, -75, 99, -57, -91, 111, -20, 58, 115, 95, 44, -7, -122, 93, -115, -71, -95,
            98, 59, -86, -36, 123, 35, -98, 84, -51, -18, -94, -97, -88, -48, -36, -120, 111, 3, -62, -119, 78, -86,
            -102, 34,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 16, 113, 113);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The array length sets no limit in decode. Any length, including zero, would be passed
     * through, and any exception that followed would turn into the empty string.
     */
    public static class EncodedStringNineteen {
        private static final byte[] encodedBytes = {
            -112, 61, 4, -21, -21, -128, -61, -108, 116, 78, -90, 98, 74, -52, -81, 66, 4,
            16, -123, 39, -48, 126, 108, 91, 67, -107, 108, 41, 64, 122, 101, -73, -127, -40, -16, 77, -40, -12, 2,
            35, 68, 98, -9, 100, -88, 115, -128, 72, -55, -51, 74, 88, 73, -27, -101, -101, 21, 40, 21, 116, -20,
            -31, -37, 66,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -94, -109, 82);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class follows the same shape as the short arrays near the top of the file.
     */
    public static class EncodedStringTwenty {
        private static final byte[] encodedBytes = {
            78, 95, -41, -88, 65, 16, 126, -5, 84, 77, 49, -98, 46, 99, 56, -64, 65, -128,
            29, -5, 126, 104, -69, 89, 39, 75, 98, -18, -112, 75, -68, -13, -38, -8, -13, 16, -89, -1, -51, 11, -87,
            23, -111, 110, -77, -68, 39, 58,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 52, -44, -66);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The bytes here run unbroken on three continuation lines after the first row, without the
     * short final row some other classes have. That layout changes nothing about the array's
     * contents.
     */
    public static class EncodedStringTwentyOne {
        private static final byte[] encodedBytes = {
            115, -95, 98, -51, -101, 4, -79, 65, -44, 87, 13, -116, 101, 96, -89, 33, -91,
            121, -39, -104, 59, -84, -3, -61, 116, 74, 113, 98, 103, 4, 78, 83, 78, 43, -127, -61, -17, 75, -55, 84,
            2, 71, 59, 9, 59, -41, 80, -52, -83, 67, 9, -63, 74, 33, 91, -82, 74, 58, -1, -102, 112, -99, 3, -71,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -116, 83, -123);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The three constants are all small in magnitude here. As elsewhere, they are ints written in
     * the call and not fields, so they cannot be read from outside this method.
     */
    public static class EncodedStringTwentyTwo {
        private static final byte[] encodedBytes = {
            -126, 75, -62, -91, 1, 107, 17, -59, -14, 34, 88, -61, 69, -17, -112, -18, -21,
            -126, 72, 6, 103, 15, -65, -55, -8, -19, -11, -107, -114, 87, 45, -84, 108, 111, 30, 26, 29, 37, 73, 99,
            57, -27, 7, 125, -21, -82, -2, 44,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -36, 17, -35);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class's decode catches failures exactly as the others do, so its result is either what
     * decryptString returns or the empty string.
     */
    public static class EncodedStringTwentyThree {
        private static final byte[] encodedBytes = {
            -9, -46, 75, 37, 82, -126, -83, 72, -11, 20, -127, 73, 102, -97, -28, 47, -27,
            11, -81, -104, -17, -92, -5, 59, -57, -120, -8, 94, -85, -24, 40, -61, -26, 3, 80, 56, 65, -98, -64, 8,
            36, -114, 58, 53, 103, -126, -88, 39, 71, -56, 17, -10, -58, 117, 82, 19, -57, 81, -85, -47, -3, -31,
            -83, -76,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 4, -61, -3);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * No code here validates the result, so whatever string decryptString returns, even an
     * unexpected one, is handed straight to the caller.
     */
    public static class EncodedStringTwentyFour {
        private static final byte[] encodedBytes = {
            -46, -36, -10, 14, 16, 18, -55, -59, -31, 6, 122, -120, 0, -35, 85, 15, 98, 32,
            -96, -95, -104, -85, 22, 19, -89, -97, -110, 113, -65, -27, -67, 94, 121, -29, 70, 84, 63, 125, -5, -12,
            -14, -52, -3, -63, -106, -37, 110, -11,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 72, -89, 15);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class is structurally identical to its siblings.
     */
    public static class EncodedStringTwentyFive {
        private static final byte[] encodedBytes = {
            65, 78, 24, 114, -105, 11, 93, -38, 10, 109, -101, 51, -53, -96, 27, 124, 66,
            115, 42, -32, 80, 100, -81, 49, 54, -54, -26, -2, -8, -127, -80, 104, -49, 16, -17, 100, -53, 24, -89,
            9, -78, 86, -126, 32, 16, -124, -36, 106,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -86, 117, 56);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class passes 80 for both the first and second arguments. They stay independent
     * constants, and nothing in the class ties one to the other.
     */
    public static class EncodedStringTwentySix {
        private static final byte[] encodedBytes = {
            -86, -42, -54, -90, -104, -29, 90, -79, 115, 64, 81, -57, 101, -94, 70, 68,
            -29, 56, -99, -21, 48, -12, 16, 42, 33, -14, -61, 87, -2, -83, -44, -47, 48, -104, -14, 57, 97, 62, -80,
            78, -66, -45, 126, -90, 10, 36, -108, 6, 118, -54, -29, 18, 82, -13, -113, 43, -63, -22, 57, -9, -84,
            -17, 4, 27, 106, 39, -71, -117, 73, -103, -91, -106, 25, -101, 105, -105, 115, -34, 93, -32,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 80, 80, -107);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This is one of the longer tables, decoded by the same single call as every short one.
     */
    public static class EncodedStringTwentySeven {
        private static final byte[] encodedBytes = {
            -78, -45, 18, -29, 109, 90, -59, -78, 90, -128, -13, -107, -91, 24, -66, 93,
            -82, -101, 70, 70, -9, -60, 125, -43, -23, -42, -108, 98, 70, -22, 59, 98, -9, -121, -81, -127, 46, 83,
            33, -123, -76, 102, 68, -38, -78, 108, 85, 51, -47, 82, 64, 42, 65, 38, -107, 30, 60, -82, -76, -108,
            52, -124, -9, -103, 34, 91, -38, -116, -82, 16, 63, -94, -84, 104, -103, -80, -101, 32, -83, -101,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 41, 100, -60);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Only the bytes and the three constants make this class different from any other.
     */
    public static class EncodedStringTwentyEight {
        private static final byte[] encodedBytes = {
            -69, -26, 19, 75, -126, -79, -69, 98, -37, 125, -32, 18, 98, 57, -116, 48, -74,
            -106, -120, -124, -85, 2, -36, -66, -84, 49, -100, -42, -103, -43, -96, -101, -55, -35, -120, 119, 7,
            76, -31, 96, -110, 87, 52, 26, 27, 54, 53, 77,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 55, -42, -89);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The constants are unique to this class and sit right in the call, so the call line is the
     * only place to change them.
     */
    public static class EncodedStringTwentyNine {
        private static final byte[] encodedBytes = {
            54, 91, -56, -2, -31, 85, 90, -43, 56, -114, 73, -17, 64, 54, 54, 33, -1, -61,
            63, 9, 123, 67, 95, -31, -43, -10, -116, -62, -120, 97, 7, 24, -70, -1, -21, -28, 103, 100, 21, 85, -36,
            -69, -47, 121, -90, -4, 67, -103,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 77, -14, 58);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Long and short arrays are handled the same way. Nothing in decode depends on the length.
     */
    public static class EncodedStringThirty {
        private static final byte[] encodedBytes = {
            117, -8, -91, 110, 96, 66, -4, -38, -83, 110, -123, -118, 105, 41, 61, 33, 46,
            70, 25, 1, 61, -84, 11, 56, 124, 99, 7, 50, -16, -68, -28, 79, 21, -57, -32, -122, -65, -12, 15, -55, 4,
            -41, -26, -62, -66, -23, -104, -29, -92, -108, 17, -4, 124, 99, 54, -112, 3, 104, 83, -73, -81, -4,
            -110, 73,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 39, -88, 116);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This is another long table. Its length affects only the input to decryptString.
     */
    public static class EncodedStringThirtyOne {
        private static final byte[] encodedBytes = {
            -97, -65, -43, -125, 42, 119, 86, -15, -122, -8, 30, 25, -75, 63, -101, -66,
            -59, 1, 112, -118, 127, 24, 18, -21, 7, 60, -28, 80, -70, 16, 96, 22, 41, 117, 69, 20, -85, -55, -26,
            30, 113, -122, 27, -89, 116, -51, -45, 38, -101, -49, 34, 60, -83, 44, 69, -7, 93, 87, 74, -51, -33,
            -12, -10, -72, -75, 33, 60, -11, -15, -8, -109, -37, 14, -31, -69, 68, -115, 24, -34, -114,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 116, -94, -74);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The array is read once per decode call and never changed by this class.
     */
    public static class EncodedStringThirtyTwo {
        private static final byte[] encodedBytes = {
            -23, -3, 13, 118, 11, -32, 84, -40, 87, -51, -120, -14, -58, 13, -24, 65, 31,
            -102, -30, -91, -126, -70, 113, -75, -107, -120, -56, -67, -106, 106, 31, -28, -19, -46, 7, 74, 113, 73,
            -115, 39, 70, 117, 105, 16, 41, -71, -128, 53, -102, -1, 64, -49, -83, 98, 68, -119, 45, 41, 76, -54,
            43, -25, -82, -93,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 123, 104, 47);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * The last constant here, 2, is the smallest positive one in the file. It still goes through
     * as an ordinary int.
     */
    public static class EncodedStringThirtyThree {
        private static final byte[] encodedBytes = {
            -128, -113, 104, -58, 56, 115, 102, 16, 38, 57, 102, 35, -44, -12, 112, 96, 26,
            87, -39, -88, -121, 63, -52, -55, -125, -41, 84, 40, 51, -29, -125, 1, -72, -100, -80, 39, -63, 39, -8,
            64, -99, 9, 54, 21, -65, -8, 33, -117, 82, -49, 126, -70, 64, 92, 76, -111, -57, -113, 51, 25, -99, 16,
            -107, -1,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 90, 105, 2);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class follows the same private-array and static-decode pattern.
     */
    public static class EncodedStringThirtyFour {
        private static final byte[] encodedBytes = {
            -83, 78, 3, 73, 26, -27, 38, 32, 39, -8, 28, -77, -30, 101, -51, 37, 9, -38,
            -40, 25, 116, 93, 96, -4, -113, -73, 104, -110, -27, 44, 76, -95, -66, 37, -96, -110, -103, 103, 67, 47,
            94, 49, 41, -23, -122, -54, -125, -94,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -60, -79, -74);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class is independent of every other nested class.
     */
    public static class EncodedStringThirtyFive {
        private static final byte[] encodedBytes = {
            7, 17, 75, 124, 59, -110, 82, 59, 18, -78, -127, 64, 63, -108, 27, -82, 58,
            -74, 120, -112, -83, 82, 56, 59, 119, 86, 104, -128, -101, 86, -126, -47, -26, 116, -1, -4, 118, 21,
            122, 10, -7, -29, -67, -116, -121, -108, 28, -82,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -119, -13, -71);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This is one of the longest arrays. Because no result is cached, each decode call re-runs
     * decryptString over all of it.
     */
    public static class EncodedStringThirtySix {
        private static final byte[] encodedBytes = {
            -105, -77, -20, 81, 119, -54, 53, -117, 99, -23, 68, 113, -68, 91, 7, 42, 97,
            109, -90, 4, 57, 14, 105, -101, 42, 25, 112, 41, -122, 8, 55, 66, 123, -102, 69, -124, 42, 10, -98,
            -118, -68, -67, -97, 97, 125, -20, 79, -53, 92, -69, -99, -66, 22, -18, 32, 44, -4, -45, 104, 43, -108,
            -100, 127, 48, 81, -21, -1, -92, -127, -128, 67, 1, 8, 64, -93, 47, 3, -120, 93, 66,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 60, 13, -14);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class has the standard structure.
     */
    public static class EncodedStringThirtySeven {
        private static final byte[] encodedBytes = {
            9, -100, -90, 0, -47, -23, 67, -20, -82, 35, -25, 28, -30, -119, 113, 37, 63,
            116, 24, 5, -122, 125, 77, -90, 4, 39, -108, -8, 90, -81, -31, -51, -77, -77, -3, 108, 103, 45, -93,
            -78, 35, 6, 15, -85, 92, 63, -41, 102,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -91, -7, 99);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This class has the standard structure, with its own bytes and constants.
     */
    public static class EncodedStringThirtyEight {
        private static final byte[] encodedBytes = {
            97, 88, -20, 4, -123, 80, 39, -51, 58, -62, 4, -49, 96, -96, 103, 112, -96,
            -122, -58, 11, -22, 39, 7, 3, 94, 11, 59, 81, -54, 30, -47, -8, -4, 26, 32, 104, -61, 122, 5, 36, -89,
            63, -5, -106, 110, -8, -111, 66,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, 46, -85, 95);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Here the first and third arguments are both -44. They remain independent constants, and
     * nothing in the class links them.
     */
    public static class EncodedStringThirtyNine {
        private static final byte[] encodedBytes = {
            104, 83, 116, 31, 120, -49, -117, -81, -20, -72, 45, -94, -38, 16, -4, -88,
            -22, -16, 86, -59, 0, 66, 20, -74, 80, 78, -119, -46, 75, -14, 52, 38, -51, 3, 67, -90, -96, -59, 124,
            -69, 75, -3, 122, -121, -111, -75, 103, 9,
        };

        public static String decode() {
            try {
                return CryptoUtil.decryptString(encodedBytes, -44, 78, -44);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * This last class has an extra space before its brace and no trailing comma after its final
     * value, and neither affects the code. Its array holds 80 values, as 17, 21, 21 and 21 per
     * row.
     */
    public static class EncodedStringForty  {
        private static final byte[] encodedBytes = {
                -12, 70, 97, 100, 101, 94, 90, -91, 30, -48, 36, -96, -55, -108, 92, 95, 17,
                -114, 13, 60, 11, -82, -84, -74, -34, -84, -49, -40, 100, -75, 32, -100, -98, 30, -127, 125, 125, 74,
                54, -46, -43, 86, 15, -103, -11, 64, -10, -64, 119, 61, 108, -39, -123, 18, -109, -104, -81, 5, -56,
                -25, -20, 9, -1, -127, 119, 97, 53, -92, -39, 112, 80, 30, 65, -125, -73, 115, 65, 114, 63, -34
        };

        public static String decode() {
            try {
                // This call follows the same contract as in every other class: it returns what
                // decryptString returns, or falls through to the empty string if an Exception is
                // thrown.
                return CryptoUtil.decryptString(encodedBytes, -60, -5, -98);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
