/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding, taking both the IV and the key from a
 * hash of a fixed seed, and returns the result as Base64 text.
 */
package com.obnolia.comend.util;

import android.util.Base64;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {
    private static RSAPublicKey publicKey = null;
    private static String keySeed = "YOUR_KEY_SEED";

    public static String encrypt(String plainText) throws Exception {
        String hash = TextCodec.hash(keySeed);
        // The first 16 characters are the IV, the rest is the key.
        String initVector = hash.substring(0, 16);
        // AES accepts only a 16-, 24- or 32-byte key, so cipher.init throws unless these
        // characters encode to one of those lengths; getBytes uses the platform default charset.
        String secretKey = hash.substring(16, hash.length());
        SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
        byte[] byteContent = plainText.getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] result = cipher.doFinal(byteContent);
        // Flag 10 is Base64.URL_SAFE plus Base64.NO_WRAP, giving a single line with - and _ in
        // place of + and /.
        return Base64.encodeToString(result, 10);
    }
}
