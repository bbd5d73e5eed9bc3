/*
 * Stand-in for the community SDK's push implementation manager: keeps the implementation in use.
 */
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.push.NullPushImpl;

public class PushSDKManager {

    private static final PushSDKManager INSTANCE = new PushSDKManager();

    private NullPushImpl current;

    public static PushSDKManager getInstance() {
        return INSTANCE;
    }

    public void addAndUse(NullPushImpl impl) {
        current = impl;
    }
}
