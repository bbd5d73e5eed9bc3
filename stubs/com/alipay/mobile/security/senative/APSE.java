/*
 * Stand-in for the device-risk SDK's native engine, which can't be had: it "encrypts and signs" a
 * risk payload by Base64-encoding it, with no native code.
 */
package com.alipay.mobile.security.senative;

import android.content.Context;
import android.util.Base64;

public class APSE {

    private static APSE sInstance;

    public static synchronized APSE getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APSE();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    public byte[] encryptAndSignRds(Context context, byte[] data) {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }
}
