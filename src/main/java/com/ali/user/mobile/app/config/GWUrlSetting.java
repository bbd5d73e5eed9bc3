package com.ali.user.mobile.app.config;

import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/**
 * Gateway addresses, from settings: the Taobao gateway of the environment (newjob.login.gw for
 * online, newjob.login.gw.pre, newjob.login.gw.dev), the unit gateway a reply names when the app
 * deploys by unit, and newjob.login.gw.alipay for the Alipay app. Taobao gateways take the
 * secured protocol.
 */
public class GWUrlSetting {

    public static final String GW = "newjob.login.gw";
    public static final String GW_PRE = "newjob.login.gw.pre";
    public static final String GW_DEV = "newjob.login.gw.dev";
    public static final String GW_ALIPAY = "newjob.login.gw.alipay";

    private static volatile String sTbUnitGw = "";

    public static String readGWUrl() {
        DataProvider provider = DataProviderFactory.getDataProvider();
        // The Alipay app always uses its own gateway, whatever the environment or unit.
        if (provider.isAlipayApp) {
            // Null when that system property is not set.
            return System.getProperty(GW_ALIPAY);
        }
        // The unit gateway wins only while unit deploy is on and a gateway has been set.
        if (provider.isUnitDeploy() && !TextUtils.isEmpty(sTbUnitGw)) {
            return sTbUnitGw;
        }
        return System.getProperty(taobaoGwSetting(provider.getEnvType()));
    }

    public static boolean isTaobaoGW(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Compares whole strings, so a URL with an extra path or slash does not match.
        return url.equals(sTbUnitGw) || url.equals(System.getProperty(GW))
                || url.equals(System.getProperty(GW_PRE)) || url.equals(System.getProperty(GW_DEV));
    }

    public static String getTbUnitGw() {
        return sTbUnitGw;
    }

    public static void setTbUnitGw(String url) {
        // Null is stored as empty, which makes readGWUrl fall back to the environment gateway.
        sTbUnitGw = url == null ? "" : url;
    }

    private static String taobaoGwSetting(int envType) {
        // For example, envType 2 gives newjob.login.gw.pre, and 3 or any other value gives
        // newjob.login.gw.
        switch (envType) {
            case 0:
            case 1:
                return GW_DEV;
            case 2:
                return GW_PRE;
            default:
                return GW;
        }
    }
}
