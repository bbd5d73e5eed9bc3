/*
 * Small checks: whether the device reports itself as low on RAM, and whether a MIME type is HTML.
 */
package android.taobao.windvane.util;

import android.app.ActivityManager;
import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;

public class CommonUtils {

    /**
     * A phone the system reports as low on RAM.
     */
    public static boolean isLowendPhone() {
        // Before a context is set, the phone counts as not low-end.
        if (GlobalConfig.context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) GlobalConfig.context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isHtml(String mimeType) {
        // A prefix match, so text/html; charset=utf-8 still counts; the match is case-sensitive
        // and null gives false.
        return mimeType != null && mimeType.startsWith("text/html");
    }
}
