/*
 * Starts the security guard SDK by handing the inherited context to its initializer, between two
 * debug log lines.
 */
package com.taobao.newjob.cores.securityguard;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

import unnamed.SdkInitializer;
import unnamed.Logger;

/**
 * SecurityGuard SDK 初始化类
 */
public class SecurityGuardInitializer extends SdkInitializer {
    private static final String LOG_TAG = SecurityGuardInitializer.class.getSimpleName();

    /**
     * A public no-argument constructor allows creation through Class.newInstance, as NJInitializer
     * does.
     */
    public SecurityGuardInitializer(){}

    @Override
    public void init(){
        Logger.d("init","securityGuard init ...");

        SecurityGuardManager.getInitializer().initialize(mContext);


        Logger.d("init","securityGuard end ...");
    }

}
