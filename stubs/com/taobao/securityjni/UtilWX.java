/*
 * Stand-in for the security SDK's local data encryption, which can't be had: AES with a key made
 * from the context's extData (or the package name), Base64 text out.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;
import android.util.Base64;

import com.taobao.securityjni.tools.DataContext;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UtilWX {

    private final ContextWrapper mContext;

    public UtilWX(ContextWrapper context) {
        mContext = context;
    }

    public String Put(String plain, DataContext context) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, context.extData).doFinal(plain.getBytes("UTF-8")),
                Base64.NO_WRAP);
    }

    public String Get(String encrypted, DataContext context) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, context.extData).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)),
                "UTF-8");
    }

    public String Put(String plain) throws Exception {
        DataContext context = new DataContext();
        context.extData = mContext.getPackageName().getBytes("UTF-8");
        return Put(plain, context);
    }

    public String Get(String encrypted) throws Exception {
        DataContext context = new DataContext();
        context.extData = mContext.getPackageName().getBytes("UTF-8");
        return Get(encrypted, context);
    }

    private static Cipher cipher(int mode, byte[] seed) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
