/*
 * Computes the lowercase hex MD5 of a string, or its 16-character middle slice; a null input gives
 * null.
 */
package com.valvolin.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String hexDigest(String text) {
        if (text == null) {
            return null;
        }
        char[] specomp = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f' };
        String result = null;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across platforms.
            digest.update(text.getBytes());
            byte[] rawResult = digest.digest();
            int j = 0;
            char[] out = new char[32];

            for (int i = 0; i < 16; ++i) {
                // The byte is sign-extended, and the masks keep only each nibble. For example,
                // 0xAB (-85) gives 'a' and then 'b'.
                int a = rawResult[i];
                out[j++] = specomp[(a >>> 4) & 0x0f];
                out[j++] = specomp[a & 0x0f];
            }
            result = new String(out);
        } catch (NoSuchAlgorithmException e) {

        }
        return result;
    }

    public static String hexDigest_16(String text) {
        String hexText = hexDigest(text);
        if (hexText != null) {
            // Keeps hex characters 8 through 23, the middle 16 of the 32.
            hexText = hexText.substring(8, 24);
        }
        return hexText;
    }
}
