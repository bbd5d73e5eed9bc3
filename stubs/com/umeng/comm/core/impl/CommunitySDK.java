/*
 * Stand-in for the community service, which can't be had: it signs users in and out through the
 * login implementation chosen in LoginSDKManager.
 */
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

public class CommunitySDK {

    private Context context;

    public void initSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public void login(LoginListener listener) {
        LoginSDKManager.getInstance().getCurrentSDK().login(context, listener);
    }

    public void logout(LoginListener listener) {
        LoginSDKManager.getInstance().getCurrentSDK().logout(context, listener);
    }
}
