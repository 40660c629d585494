/*
 * Encrypts bytes with single DES in ECB mode and PKCS5 padding, wrapping the raw key bytes in a
 * SecretKeySpec. Each call creates and initialises its own Cipher, so no cipher state is shared
 * between calls.
 */
package com.cs.commerce.musicmaker.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * <br>类描述:数据加密工具类
 */
public final class DesUtil {

    /**
     * 加密类，按照标准DES算法进行加密
     *
     * @param plainData data = 原始数据
     * @param key       key = 加密秘钥
     * @return 加密后的数据
     */
    public static byte[] desEncrypt(byte[] plainData, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // A null input or key fails fast with IllegalArgumentException before any cipher work.
        if (plainData == null) {
            throw new IllegalArgumentException("Specified data must not be null");
        }
        if (key == null) {
            throw new IllegalArgumentException("Specified key must not be null");
        }


        // PKCS5 padding always adds 1 to 8 bytes, so 5 bytes of input give 8 bytes of output and 8
        // bytes give 16.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // Initialize Cipher for ENCRYPT_MODE
        cipher.init(Cipher.ENCRYPT_MODE, buildDesKey(key));
        // Perform Encryption
        byte[] encryptedData = cipher.doFinal(plainData);

        return encryptedData;
    }

    /**
     * An empty key array makes the SecretKeySpec constructor throw IllegalArgumentException. A key
     * shorter than 8 bytes is rejected later by cipher.init with InvalidKeyException.
     */
    private static Key buildDesKey(byte[] key) {

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "DES");
        return secretKeySpec;
    }
}
