/*
 * Forwards debug through error messages to android.util.Log only while a volatile switch is on.
 * The switch starts off, so nothing is logged until setLogSwitcher(true) is called.
 */
package android.taobao.windvane.util;

import android.util.Log;

/**
 * WindVane's log: android.util.Log behind the switch that WindVaneSDK.openLog sets.
 */
public class TaoLog {

    private static volatile boolean sEnabled;

    public static void setLogSwitcher(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean getLogStatus() {
        return sEnabled;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null, because Log fails on a null
        // message.
        if (sEnabled) Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (sEnabled) Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sEnabled) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (sEnabled) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (sEnabled) Log.e(tag, String.valueOf(msg));
    }
}
