/*
 * Turns RSA-encrypted, hex-encoded constants back into integers using an embedded public key. Each
 * getter passes a Base64 key, a hex ciphertext and a default of 5 to decryptToInt. decryptToInt
 * calls rsaDecrypt, which goes from the Base64 key to an X.509 spec, then to a PublicKey, converts
 * the hex to bytes through hexToBytes, decrypts with a Cipher and finally parses the plaintext as
 * a decimal int. Any exception in that chain yields the default, so each getter returns either the
 * decrypted number or 5. getCodeTwo and getCodeThree pass identical arguments and so return the
 * same value.
 */
package com.braberia.xposed.fakelocation.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LicenseVerifier {
    /**
     * Uses the same key as the other getters but its own ciphertext.
     */
    public static int getCodeOne() {
        return decryptToInt("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2HoE8gbiGwuqIx+B5hO611/JlUu+WPuh\n" +
                        "NHechx+xZsaGPJtZc9jXekK6ui1AtJApZ59OQN6GBVCznKTRR4Gfq4TzGPpP5KYDf/AMUkKY4akK\n" +
                        "IavrHuLOFlBS5qRfzJqP8C7vgMeJMX0Xy/GwX0YCUvrDLm1D5+Fn49MThEk0o6r3h8nSXDnRFCrB\n" +
                        "pnr7xDxzfLl3ImQZwvrRjdjrkXEb7mc/lKCjQaaL3u6j7dclom0frl+lvdeUVKVO7GlkbgyLlSn6\n" +
                        "GR0ymMauedRCgVdqQOoinEFyGw6F6xpMKRtTT/Rf1LKhaWT7RL1hiFcZrdP989ORbluCs+6pAlhy\n" +
                        "Cadk/wIDAQAB",
                "590529b3128ef8615afb3054ce919f38518707ede1f61c8f1cce82991c41b60bb1e" +
                        "3785d056837a9a168496bedfd9d7f195e48af3704f9242c7250455d572856955f8" +
                        "21a825cf170bc616e5f8f36e75c80436d78c05615fd28f2755a152059e491497caebded" +
                        "69c2273e36a7593db2f8d348144ddaeb86ccbabb09a8ce0a8b5e80c6b2935fbf816a" +
                        "7b9143fb64c988da645ea41607bf0df144cb2abfedf0c9afe12a8c1d45e79f0cef12" +
                        "5e0a5af2f8d7acbf322640da058280777aa22700e058e5fd1d4f1c9ee83ed784fb6" +
                        "e06897d4a8ecf81fa34582bfcb4d880dde74550cbeaebc2521fae44f2f590ee59150" +
                        "4390d7121727870b0d181f439e00eac977106",
                5);
    }

    // Returns def when decryption or parsing fails.
    private static int decryptToInt(String publicKeyString, String content, int def) {
        // ret starts at def and is overwritten only after decryption and parsing both succeed, so
        // a failure part way through still returns def.
        int ret = def;

        try {
            byte[] b = rsaDecrypt(publicKeyString, content);
            // The plaintext must be the UTF-8 decimal digits of an int, optionally signed, so
            // bytes for "12" give 12. Any other content, or a value outside the int range, makes
            // parseInt throw, and the catch leaves def in place.
            ret = Integer.parseInt(new String(b, "UTF-8"));


        } catch (Exception e) {
        }

        return ret;
    }

    private static byte[] hexToBytes(String s) {
        // Two hex digits make one byte, so the input needs an even length. An odd length runs past
        // the array and throws, which decryptToInt turns into the default.
        byte[] b = new byte[s.length() / 2];
        int i = 0, j = 0;
        while (i < s.length()) {
            // The high digit is shifted into the top nibble and then the low digit is added. For
            // "a7", 10 << 4 = 160 is stored as byte -96, and adding 7 gives -89, which is 0xA7.
            // The low nibble is zero after the shift, so the addition never carries.
            b[j] = (byte) (Character.digit(s.charAt(i++), 16) << 4);
            b[j++] += (byte) Character.digit(s.charAt(i++), 16);
        }

        return b;
    }

    private static byte[] rsaDecrypt(String publicKeyString
            , String content) throws InvalidKeyException, NoSuchAlgorithmException
            , InvalidKeySpecException, BadPaddingException
            , IllegalBlockSizeException, javax.crypto.NoSuchPaddingException {
        // The key text is the Base64 form of an X.509 SubjectPublicKeyInfo, the encoding
        // X509EncodedKeySpec expects.
        byte[] keyBytes = Base64.decode(publicKeyString, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        // In DECRYPT_MODE with a public key, only data produced with the matching private key
        // decrypts to meaningful bytes. The bare "RSA" name leaves mode and padding to the
        // provider's default.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // doFinal handles a single RSA block, so the ciphertext may be no longer than the key's
        // modulus.
        return cipher.doFinal(hexToBytes(content));
    }

    public static int getCodeTwo() {
        return decryptToInt("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2HoE8gbiGwuqIx+B5hO611/JlUu+WPuh\n" +
                        "NHechx+xZsaGPJtZc9jXekK6ui1AtJApZ59OQN6GBVCznKTRR4Gfq4TzGPpP5KYDf/AMUkKY4akK\n" +
                        "IavrHuLOFlBS5qRfzJqP8C7vgMeJMX0Xy/GwX0YCUvrDLm1D5+Fn49MThEk0o6r3h8nSXDnRFCrB\n" +
                        "pnr7xDxzfLl3ImQZwvrRjdjrkXEb7mc/lKCjQaaL3u6j7dclom0frl+lvdeUVKVO7GlkbgyLlSn6\n" +
                        "GR0ymMauedRCgVdqQOoinEFyGw6F6xpMKRtTT/Rf1LKhaWT7RL1hiFcZrdP989ORbluCs+6pAlhy\n" +
                        "Cadk/wIDAQAB",
                "6650fa54747c4b15931e8bd183e7b8da46990bd7a61dea09a44a0eac3df00dac54ac380e" +
                        "dfd5370f534f78b6d2057a82c88fb342fe136bc452d03396b31d070ed98" +
                        "2be4f48fd8e7c7b9331fc8d6c76b6aa26b950203193952b131fc0a0173e615d62b" +
                        "5fe701d48b8275e6ecc9627a89b19721f087691c0505fc860ae18a9b0839853a82e37" +
                        "0851b081e3691b5804f0cf4ba659963d776b682ffcbab9b3459c171416a4c958" +
                        "34dc50d7408e44419ed9a4e9dbe3b75068c0397c713d8117fa8123ac3c285e111c" +
                        "f5f6ed647da6ee62cc4f42946cfe63749972684644799d59a2902e2b67899e604c" +
                        "8a4db5d39fefbf6d15f803bb1f3d42e7d9dd660ffda4ca6e49",
                5);
    }

    public static int getCodeThree() {
        return decryptToInt("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2HoE8gbiGwuqIx+B5hO611/JlUu+WPuh\n" +
                        "NHechx+xZsaGPJtZc9jXekK6ui1AtJApZ59OQN6GBVCznKTRR4Gfq4TzGPpP5KYDf/AMUkKY4akK\n" +
                        "IavrHuLOFlBS5qRfzJqP8C7vgMeJMX0Xy/GwX0YCUvrDLm1D5+Fn49MThEk0o6r3h8nSXDnRFCrB\n" +
                        "pnr7xDxzfLl3ImQZwvrRjdjrkXEb7mc/lKCjQaaL3u6j7dclom0frl+lvdeUVKVO7GlkbgyLlSn6\n" +
                        "GR0ymMauedRCgVdqQOoinEFyGw6F6xpMKRtTT/Rf1LKhaWT7RL1hiFcZrdP989ORbluCs+6pAlhy\n" +
                        "Cadk/wIDAQAB",
                "6650fa54747c4b15931e8bd183e7b8da46990bd7a61dea09a44a0eac3df00dac54ac380e" +
                        "dfd5370f534f78b6d2057a82c88fb342fe136bc452d03396b31d070ed98" +
                        "2be4f48fd8e7c7b9331fc8d6c76b6aa26b950203193952b131fc0a0173e615d62b" +
                        "5fe701d48b8275e6ecc9627a89b19721f087691c0505fc860ae18a9b0839853a82e37" +
                        "0851b081e3691b5804f0cf4ba659963d776b682ffcbab9b3459c171416a4c958" +
                        "34dc50d7408e44419ed9a4e9dbe3b75068c0397c713d8117fa8123ac3c285e111c" +
                        "f5f6ed647da6ee62cc4f42946cfe63749972684644799d59a2902e2b67899e604c" +
                        "8a4db5d39fefbf6d15f803bb1f3d42e7d9dd660ffda4ca6e49",
                5);
    }
}
