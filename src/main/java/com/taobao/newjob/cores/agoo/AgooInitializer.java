/*
 * Configures Agoo push registration: sets the mode from the environment type in the inherited
 * config, ties debug output to the logger switch, then registers with the app key and ttid.
 */
package com.taobao.newjob.cores.agoo;

import com.taobao.agoo.TaobaoRegister;

import unnamed.SdkInitializer;
import unnamed.Logger;

/**
 * Agoo SDK 初始化类
 */
public class AgooInitializer extends SdkInitializer {
    private static final String LOG_TAG = AgooInitializer.class.getSimpleName();

    public AgooInitializer(){}

    @Override
    public void init(){

        Logger.d(LOG_TAG, "Agoo init start...");

        TaobaoRegister.setAgooMode(mContext, mConfig.getAgooEnvType());

        TaobaoRegister.setDebug(mContext, Logger.getLogSwitcher(), false);
        TaobaoRegister.register(mContext, mConfig.getAppKey(), mConfig.getTtid(), 0, 2);

        Logger.d(LOG_TAG, "Agoo init end...");
    }

}
