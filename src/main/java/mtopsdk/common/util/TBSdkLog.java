/*
 * Logcat wrapper that writes a message only when its level is at or above a fixed threshold,
 * compared by enum order.
 */
package mtopsdk.common.util;

import android.util.Log;

/**
 * mtop SDK 日志: writes to logcat at or above the enabled level (debug).
 */
public class TBSdkLog {

    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    /**
     * Fixed at DebugEnable, so debug, info, warn and error messages are written.
     */
    private static final LogEnable logEnable = LogEnable.DebugEnable;

    public static boolean isLogEnable(LogEnable level) {
        // The ordinal comparison depends on the declared order of LogEnable, so reordering the
        // constants changes which levels are written.
        return level.ordinal() >= logEnable.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
