package unnamed;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitor points: the success or failure of a step (page, point) is sent as a hit to the
 * user-tracking default tracker.
 */
public class AppMonitor {

    public static class Alarm {

        public static void commitSuccess(String page, String point) {
            // There is no code here, so the hit carries no error fields.
            commit(page, point, "success", null, null);
        }

        public static void commitFail(String page, String point, String code, String msg) {
            commit(page, point, "fail", code, msg);
        }

        private static void commit(String page, String point, String result, String code, String msg) {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("monitorPage", page);
            hit.put("monitorPoint", point);
            hit.put("result", result);
            // errorMsg is sent only along with a code, so a message with a null code is dropped.
            if (code != null) {
                hit.put("errorCode", code);
                hit.put("errorMsg", msg);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(hit);
        }
    }
}
