/*
 * Stand-in for the community SDK's login implementation manager: keeps the implementation in use.
 */
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.login.AbsLoginImpl;

public class LoginSDKManager {

    private static final LoginSDKManager INSTANCE = new LoginSDKManager();

    private AbsLoginImpl current;

    public static LoginSDKManager getInstance() {
        return INSTANCE;
    }

    public void addAndUse(AbsLoginImpl impl) {
        current = impl;
    }

    public AbsLoginImpl getCurrentSDK() {
        return current;
    }
}
