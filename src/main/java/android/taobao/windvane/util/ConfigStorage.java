/*
 * Reads and writes strings and longs in private SharedPreferences files chosen by name. Each call
 * looks the file up again through GlobalConfig.context, which must be set first.
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.config.GlobalConfig;

/**
 * Small key-value store of WindVane's configs: one SharedPreferences file per name.
 */
public class ConfigStorage {

    private static SharedPreferences sp(String name) {
        return GlobalConfig.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getStringVal(String name, String key) {
        return sp(name).getString(key, "");
    }

    public static void putStringVal(String name, String key, String value) {
        // apply makes the value readable at once but writes it to disk in the background, so it
        // can be lost if the process dies first.
        sp(name).edit().putString(key, value).apply();
    }

    public static long getLongVal(String name, String key) {
        return sp(name).getLong(key, 0L);
    }

    public static void putLongVal(String name, String key, long value) {
        sp(name).edit().putLong(key, value).apply();
    }
}
