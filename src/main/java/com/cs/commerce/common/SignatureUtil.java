package com.cs.commerce.common;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request text for the theme store's X-Signature header: HMAC-SHA256 of the text in the
 * given charset, Base64 without line breaks.
 */
public class SignatureUtil {

    private static final String ALGORITHM = "HmacSHA256";

    /**
     * The signing key shared with the theme store this build talks to (the project's stand-in
     * server).
     */
    private static final String SIGN_KEY = "ringtone-theme-store";

    /**
     * @return the signature, or null if the charset or the algorithm is not available
     */
    public static String sign(String charset, String data) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(charset), ALGORITHM));
            byte[] signature = mac.doFinal(data.getBytes(charset));
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
