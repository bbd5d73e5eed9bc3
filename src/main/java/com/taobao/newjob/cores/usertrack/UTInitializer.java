/*
 * Configures UTAnalytics with the context, application, channel, request authentication built from
 * the app key, and app version. It then initializes login with the same ttid and version and the
 * login environment from the inherited config.
 */
package com.taobao.newjob.cores.usertrack;

import com.taobao.login4android.Login;
import com.taobao.newjob.NJApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import unnamed.AppConfig;
import unnamed.SdkInitializer;
import unnamed.LoginHelper;
import unnamed.Logger;

/**
 * UserTrack SDK 初始化器
 */
public class UTInitializer extends SdkInitializer {

    public UTInitializer(){}

    @Override
    public void init(){
        Logger.d("init","UT init...");
        UTAnalytics.getInstance().setContext(mContext);
        UTAnalytics.getInstance().setAppApplicationInstance(NJApplication.getApp());

        // APP 渠道
        UTAnalytics.getInstance().setChannel(AppConfig.CHANNEL);

        UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(mConfig.getAppKey()));

        // 设置程序版本
        UTAnalytics.getInstance().setAppVersion(mConfig.getAppVersionName());

        // Runs after the analytics setup and before LoginHelper.openCustomUI, which is passed
        // false.
        Login.init(mContext, mConfig.getTtid(), mConfig.getAppVersionName(), mConfig.getLoginEnvType());

        LoginHelper.openCustomUI(false);

        Logger.d("init","UT end...");

    }
}
