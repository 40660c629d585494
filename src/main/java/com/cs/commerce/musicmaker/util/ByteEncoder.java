package com.cs.commerce.musicmaker.util;

import android.util.Base64;

/**
 * Turns bytes (a signature, an encrypted payload) into text that can travel in a request: Base64
 * without line breaks.
 */
public class ByteEncoder {

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
