/*
 * Static values that syncRequest adds to every request body.
 */
package unnamed;

/**
 * mtop 全局设置, sent with each request.
 */
public class MtopSettings {

    /**
     * ONLINE sends onlineAppKeyIndex; any other mode sends dailyAppKeyIndex.
     */
    static int onlineAppKeyIndex;
    static int dailyAppKeyIndex;
    static String appVersion = "";

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        onlineAppKeyIndex = onlineIndex;
        dailyAppKeyIndex = dailyIndex;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }
}
