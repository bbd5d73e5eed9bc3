/*
 * Encrypts text with an RSA public key given as Base64 X.509 data and returns the cipher text as
 * single-line Base64.
 */
package com.ali.user.mobile.rpc.safe;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA/PKCS1 encryption with a Base64 X.509 public key; cipher text in Base64. */
public class Rsa {

    public static String encrypt(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding costs 11 bytes, so a 2048-bit key takes at most 245 bytes of UTF-8
            // input, and longer data fails.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, whether a bad key or too-long data, surfaces as
            // IllegalArgumentException.
            throw new IllegalArgumentException("rsa encrypt failed", e);
        }
    }
}
