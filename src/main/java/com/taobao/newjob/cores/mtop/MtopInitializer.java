/*
 * Prepares Mtop by setting the app key index and app version in MtopSettings, then switches the
 * instance for this context and ttid to the configured environment.
 */
package com.taobao.newjob.cores.mtop;

import unnamed.MtopInstance;
import unnamed.MtopSettings;
import unnamed.SdkInitializer;
import unnamed.Logger;

/**
 * Mtop SDK 初始化类
 */
public class MtopInitializer extends SdkInitializer {
    private static final String LOG_TAG = MtopInitializer.class.getSimpleName();

    public MtopInitializer(){}

    @Override
    public void init(){
        Logger.d("init","Mtop init start...");

        MtopSettings.setAppKeyIndex(0, 3);

        MtopSettings.setAppVersion(mConfig.getAppVersionName());

        // 设置环境
        MtopInstance.instance(mContext, mConfig.getTtid()).switchEnvMode(mConfig.getMtopEnvType());


        Logger.d("init","Mtop init end...");
    }

}
