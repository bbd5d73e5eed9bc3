package android.taobao.windvane.jsbridge;

import android.taobao.windvane.util.TaoLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JS-bridge plugins by the name pages call them under.
 */
public class WVPluginManager {

    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new ConcurrentHashMap<String, Class<? extends WVApiPlugin>>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> plugin) {
        // A later registration under the same name replaces the earlier one; ConcurrentHashMap
        // rejects a null name or class.
        PLUGINS.put(name, plugin);
    }

    /**
     * A new instance of the plugin registered under the name, or null.
     */
    public static WVApiPlugin createPlugin(String name) {
        Class<? extends WVApiPlugin> plugin = name != null ? PLUGINS.get(name) : null;
        if (plugin != null) {
            try {
                // Every call builds a fresh instance through the public no-arg constructor; a
                // failure is logged and gives null.
                return plugin.newInstance();
            } catch (Exception e) {
                TaoLog.e("WVPluginManager", "cannot create plugin " + name + ": " + e);
            }
        }
        return null;
    }
}
