package android.taobao.windvane.config;

import android.taobao.windvane.connect.api.ApiResponse;

/**
 * Switches the config server sends along with its configs; "cache" turns the URL cache on or off.
 */
public class WVServerConfig {

    public static volatile boolean CACHE = true;

    public static void updateGlobalConfig(String json) {
        ApiResponse response = new ApiResponse().parseJsonResult(json);
        // Only a successful reply naming "cache" changes the switch; a value not read as a boolean
        // keeps it.
        if (response.success && response.data.has("cache")) {
            CACHE = response.data.optBoolean("cache", CACHE);
        }
    }
}
