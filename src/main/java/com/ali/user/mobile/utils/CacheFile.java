/*
 * Keeps one process-wide instance whose Context is set by getInstance; get, put and remove all
 * reach the private "aliuserSP" preferences through that shared Context, so getInstance must run
 * first.
 */
package com.ali.user.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheFile {
    private static CacheFile sRef = null;

    private Context mContext;

    /**
     * Each call replaces the stored Context, so every holder of the instance uses the latest
     * caller's Context.
     */
    public synchronized static CacheFile getInstance(Context context) {
        if (sRef == null) {
            sRef = new CacheFile();
        }
        sRef.mContext = context;
        return sRef;

    }

    /**
     * A missing key or null preferences yields "" rather than null.
     */
    public String getString(String key) {
        SharedPreferences preferences = sRef.mContext.getSharedPreferences("aliuserSP",
            Context.MODE_PRIVATE);
        if (preferences == null) {
            return "";
        }
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        sRef.mContext.getSharedPreferences("aliuserSP", Context.MODE_PRIVATE).edit()
            .putString(key, value).commit();
    }

    public void remove(String key) {
        sRef.mContext.getSharedPreferences("aliuserSP", Context.MODE_PRIVATE).edit().remove(key)
            .commit();
    }

}
