package android.taobao.windvane.connect;

import android.taobao.windvane.config.GlobalConfig;

/**
 * Addresses of the WindVane config server. Its base URL is the setting (system property)
 * newjob.windvane.&lt;env&gt; for the current environment (online, pre or daily); with none set
 * there is no address and downloads fail.
 */
public class ApiUrlManager {

    public static final String SERVER_PROPERTY = "newjob.windvane.";

    public static String getConfigUrl(String file, String version) {
        String base = System.getProperty(SERVER_PROPERTY + GlobalConfig.env.name().toLowerCase());
        if (base == null || base.length() == 0) {
            return null;
        }
        // One trailing slash is dropped: base "h/cfg/", version "2" and file "c.json" give
        // "h/cfg/2/c.json".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + version + "/" + file;
    }
}
