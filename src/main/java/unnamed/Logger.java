package unnamed;

import android.util.Log;

/**
 * 日志工具: logs only when the global config is a debug build.
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (getLogSwitcher()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static boolean getLogSwitcher() {
        AppConfig config = GlobalConfigManager.getInstance().getConfig();
        // Before GlobalConfigManager.init the config is null, so logging stays off.
        return config != null && config.isDebug();
    }
}
