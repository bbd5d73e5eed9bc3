/*
 * Stand-in for the device security service, which can't be had. Once initialized with the app
 * context it signs data (HMAC-SHA1 keyed by the app key); before that it signs nothing.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {

    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    private volatile Context context;

    public static SecurityGuardManager getInitializer() {
        return INSTANCE;
    }

    public static SecurityGuardManager getInstance() {
        return INSTANCE;
    }

    public boolean initialize(Context context) {
        this.context = context.getApplicationContext();
        return true;
    }

    /** The signature as hex, or null while the service is not initialized. */
    public String sign(String appKey, String data) {
        if (context == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
