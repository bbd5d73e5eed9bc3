/*
 * Stand-in for the security SDK's device token (wua), which can't be had: a SHA-1 of the package
 * name and the timestamp, in hex.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import java.security.MessageDigest;

public class SecBody {

    private final ContextWrapper mContext;

    public SecBody(ContextWrapper context) {
        mContext = context;
    }

    public String getSecBodyData(String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((mContext.getPackageName() + timestamp).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
