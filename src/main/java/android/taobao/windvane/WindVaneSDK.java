package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.util.TaoLog;

/**
 * WindVane's set-up entry: log switch, environment and the URL cache's place and size.
 */
public class WindVaneSDK {

    /**
     * Turns TaoLog's output on or off for all of WindVane.
     */
    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }

    public static void setEnvMode(EnvEnum env) {
        // A null env is ignored and the current one stays; it picks the config server's address.
        if (env != null) {
            GlobalConfig.env = env;
        }
    }

    /**
     * @param cachePath cache directory; null for the app's files/wvcache
     * @param cacheSize the most the cache may hold, in MB
     */
    public static void initURLCache(Context context, String cachePath, int cacheSize) {
        WVCacheManager.getInstance().init(context, cachePath, cacheSize);
    }
}
