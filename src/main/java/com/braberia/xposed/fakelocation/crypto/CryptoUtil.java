package com.braberia.xposed.fakelocation.crypto;

/**
 * Decoding of the strings the code keeps hidden (encoded/ and the map key). This build carries no
 * decoder: every request is refused, so each caller falls back to its empty string.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /**
     * Always throws UnsupportedOperationException; the callers catch it and use "".
     */
    public static String decryptString(byte[] data, int a, int b, int c) throws Exception {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
