package com.ali.user.mobile.app.login.dataprovider;

import com.ali.user.mobile.app.dataprovider.DataProvider;

import unnamed.AppConfig;

/**
 * Provider for this (Taobao-family) app: key, TTID, version and login environment come from the
 * app's config.
 */
public class TaobaoAppProvider extends DataProvider {

    public TaobaoAppProvider() {
        // Values are read once, so later config changes are not seen by this provider.
        AppConfig config = AppConfig.getInstance();
        appkey = config.getAppKey();
        ttid = config.getTtid();
        productVersion = config.getAppVersionName();
        envType = config.getLoginEnvType();
    }

    /** The device-risk SDK stays in use. */
    public boolean isAPSEDegrade() {
        // Fixed false here.
        return false;
    }
}
