/*
 * Encrypts and decrypts UTF-8 text with 3DES, creating a fresh Cipher per call so that calls on
 * different threads share no cipher state.
 */
package com.ali.user.mobile.rpc.safe;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import java.nio.charset.StandardCharsets;

/** 3DES (DESede/ECB/PKCS5) with a 24-character key; cipher text in Base64. */
public class TriDes {

    public static String encrypt(String key, String data) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("3des encrypt failed", e);
        }
    }

    public static String decrypt(String key, String data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("3des decrypt failed", e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // ECB mode: identical 8-byte plaintext blocks give identical cipher blocks.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // DESedeKeySpec uses the first 24 bytes of the key's UTF-8 form; a shorter key throws,
        // which encrypt and decrypt turn into IllegalArgumentException.
        cipher.init(mode, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}
