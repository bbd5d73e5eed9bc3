/*
 * Static wrappers over android.util.Log at the debug, info, warn and error levels.
 */
package unnamed;

import android.util.Log;

/**
 * wswitch 日志
 */
public class WswitchLog {

    public static void Logd(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so none of the four methods
        // hands Log a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void Logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void Logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
