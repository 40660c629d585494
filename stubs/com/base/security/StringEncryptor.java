package com.base.security;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's StringEncryptor (not available here): encrypts the UTF-8 text with
 * AES (ECB, PKCS5 padding) under a 128-bit key taken as the MD5 of the key text.
 */
public class StringEncryptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] encrypt(String text, String key) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return cipher.doFinal(text.getBytes(UTF8));
    }
}
