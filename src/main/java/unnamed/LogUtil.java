/*
 * Debug logging that forwards to Logger, so it prints only in debug config.
 */
package unnamed;

public class LogUtil {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
