/*
 * Sets up WindVane: the log switch and environment come first, then an app parameter block of app
 * key, version, device IMSI and IMEI, app tag and ttid is handed to WVInitHelper. After that it
 * registers a default URL cache rule handler, announces JS API registration, registers plugins and
 * sets TBUploadService as the camera upload service.
 */
package com.taobao.newjob.cores.windvane;

import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.cache.WVURLCacheDefault;
import android.taobao.windvane.cache.WVURLCacheService;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVJsApiRegisterBroadcastManager;
import android.taobao.windvane.jsbridge.api.WVCamera;

import unnamed.DeviceInfo;
import unnamed.SdkInitializer;
import unnamed.WVInitHelper;
import unnamed.WVPluginRegister;
import unnamed.Logger;

/**
 * Windvane SDK 初始化器
 */
public class WVInitializer extends SdkInitializer {

    public WVInitializer(){}

    @Override
    public void init(){
        Logger.d("init","windvane init start...");

	    // open debug log
	    WindVaneSDK.openLog(mConfig.isDebug());

        // 设置sdk环境
        WindVaneSDK.setEnvMode(mConfig.getWindVaneEnvType());

	    // WindVane初始化配置
	    WVAppParams wvAppParams = new WVAppParams();
	    // 应用的appKey
	    wvAppParams.appKey = mConfig.getAppKey();
	    // 应用的程序版本
	    wvAppParams.appVersion = mConfig.getAppVersionName();
	    // 应用的IMSI
	    wvAppParams.imsi = DeviceInfo.getImsi(mContext);
	    // 应用的IMEI
	    wvAppParams.imei = DeviceInfo.getImei(mContext);
	    // 应用的灰度发布版本标识
	    wvAppParams.appTag = mConfig.getAppTag();
	    // 应用的默认TTID
	    wvAppParams.ttid = mConfig.getTtid();

        // The parameter block must be filled before this call, since init receives it; the null
        // and 10 arguments are also given to the cache below.
        WVInitHelper.init(mContext, null, 10, wvAppParams);

        WVURLCacheDefault wvurlCacheDefault = new WVURLCacheDefault(mContext, null, 10);

        // 注册URL缓存处理
        WVURLCacheService.registerURLCacheRuleHandler(wvurlCacheDefault);

        // 注册jsBridge
        WVJsApiRegisterBroadcastManager registerBroadcastManager = new WVJsApiRegisterBroadcastManager();
        // A fresh manager is created just to send the JS API registration notice; it is not kept.
        registerBroadcastManager.notifyWVApiRegister();

        // 注册插件
        WVPluginRegister.register();

        // 初始化上传服务接口
        WVCamera.registerUploadService(TBUploadService.class);

        Logger.d("init","windvane init end...");
    }

}
