package com.ut.mini.log;

import android.util.Log;

import unnamed.Logger;

/**
 * UT log: the arguments joined into one message, written when the app's log switch is on
 * (warnings and errors always).
 */
public class UTMCLogger {

    public static boolean isDebug() {
        return Logger.getLogSwitcher();
    }

    public static void d(int level, String tag, Object... args) {
        // join runs only when the switch is on.
        if (isDebug()) {
            Log.d(tag, join(args));
        }
    }

    public static void w(int level, String tag, Object... args) {
        Log.w(tag, join(args));
    }

    public static void e(int level, String tag, Object... args) {
        Log.e(tag, join(args));
    }

    /**
     * Arguments are concatenated with no separator and null prints "null", e.g. ("a", null, 3)
     * gives "anull3".
     */
    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(arg);
        }
        return sb.toString();
    }
}
