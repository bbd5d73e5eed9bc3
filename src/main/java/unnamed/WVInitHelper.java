package unnamed;

import android.content.Context;
import android.taobao.windvane.WVCookieManager;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;

/**
 * WindVane's base set-up: context and app params first (later steps read them), then cookies and
 * the URL cache's place and size (in MB).
 */
public class WVInitHelper {

    public static void init(Context context, String cachePath, int cacheSize, WVAppParams params) {
        // The application context is stored so that the static config never holds on to an
        // activity.
        GlobalConfig.context = context.getApplicationContext();
        GlobalConfig.getInstance().initParams(params);
        // Cookies and the cache read GlobalConfig.context, so it has to be set first.
        WVCookieManager.onCreate(GlobalConfig.context);
        WindVaneSDK.initURLCache(GlobalConfig.context, cachePath, cacheSize);
    }
}
