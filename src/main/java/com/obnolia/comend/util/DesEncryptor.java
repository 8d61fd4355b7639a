/*
 * Encrypts text with DES in CBC mode with PKCS5 padding, taking both IV and key from the MD5 hex
 * of a fixed seed, and returns the ciphertext in Base64.
 */
package com.obnolia.comend.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesEncryptor {
    private static String keySeed = "YOUR_KEY_SEED";

    public static String encrypt(String plainText) throws Exception {
        String hash = TextCodec.hash(keySeed);
        // Characters 0-7 of the hash are the IV, characters 8-15 the key.
        String initVector = hash.substring(0, 8);
        // The hash is always 32 hex characters, so both slices exist, and 8 ASCII characters give
        // the 8 bytes that DES needs for its key and IV.
        String secretKey = hash.substring(8, 16);
        SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] result = cipher.doFinal(plainText.getBytes());
        // Flags 10 are URL_SAFE (8) plus NO_WRAP (2): the output uses - and _ in place of + and /,
        // and has no line breaks.
        return Base64.encodeToString(result, 10);
    }
}
