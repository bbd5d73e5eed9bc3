/*
 * Process-wide singleton that holds the context and the last signed-in user nick and id. Every
 * accessor is synchronized on the instance, so a read from any thread sees the latest write.
 */
package com.ut.mini.base;

import android.content.Context;

/**
 * UT settings of the process: the context it runs in and the account last signed in.
 */
public class UTMCStatConfig {

    private static final UTMCStatConfig s_instance = new UTMCStatConfig();

    private Context mContext = null;
    private String mLongLoginUsernick = null;
    private String mLongLoginUserid = null;

    public static UTMCStatConfig getInstance() {
        return s_instance;
    }

    public synchronized void setContext(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained; null
        // clears the stored context.
        mContext = context == null ? null : context.getApplicationContext();
    }

    public synchronized Context getContext() {
        return mContext;
    }

    public synchronized void updateUserAccount(String usernick, String userid) {
        mLongLoginUsernick = usernick;
        mLongLoginUserid = userid;
    }

    public synchronized String getLongLoginUsernick() {
        return mLongLoginUsernick;
    }

    public synchronized String getLongLoingUserid() {
        return mLongLoginUserid;
    }
}
