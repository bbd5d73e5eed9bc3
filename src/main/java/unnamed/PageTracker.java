/*
 * Page tracking calls passed straight to the UT analytics default tracker; pageAppear and
 * pageDisAppear are meant to be called as a pair per page.
 */
package unnamed;

import android.app.Activity;

import com.ut.mini.UTAnalytics;

import java.util.Map;

/**
 * 页面埋点, through the UT default tracker.
 */
public class PageTracker {

    public static void pageAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity);
    }

    public static void pageDisAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    public static void sendLog(Map<String, String> hits) {
        UTAnalytics.getInstance().getDefaultTracker().send(hits);
    }
}
