/*
 * Builds the release configuration: a fixed app key and tag, debug turned off, a ttid made from
 * the channel, and the installed package's version name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The release build's configuration.
 */
public class DefaultConfig extends AppConfig {

    private static final String APP_KEY = "23000001";
    private static final String APP_TAG = "release";

    public static DefaultConfig createDefault(Context context) {
        DefaultConfig config = new DefaultConfig();
        config.appKey = APP_KEY;
        config.ttid = CHANNEL + "@newjob_android";
        config.appTag = APP_TAG;
        config.debug = false;
        try {
            config.appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot find itself, the version name is left empty rather than null.
            config.appVersionName = "";
        }
        return config;
    }
}
