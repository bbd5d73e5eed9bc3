/*
 * Decides whether a config must be fetched again: when forced, when no fetch time is stored under
 * keyPrefix plus "wv-time" (read as 0), or when that time is over six hours old.
 */
package android.taobao.windvane.config;

import android.taobao.windvane.util.ConfigStorage;

public class WVConfigUtils {

    /** A stored config older than this is fetched again. */
    static final long UPDATE_INTERVAL = 6 * 60 * 60 * 1000L;

    public static boolean isNeedUpdate(boolean force, String spName, String keyPrefix) {
        if (force) {
            return true;
        }
        long saved = ConfigStorage.getLongVal(spName, keyPrefix + "wv-time");
        return saved == 0 || System.currentTimeMillis() - saved > UPDATE_INTERVAL;
    }
}
