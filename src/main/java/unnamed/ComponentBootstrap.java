/*
 * A single call to create sets up the private preference file and the image loader's default
 * configuration; after that the class offers typed reads and writes on that file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the app's one preference store ("isFirstStart", "agooSwitch", "gpsSwitch", "isLogin") and
 * sets up the image loader.
 */
public class ComponentBootstrap {

    private static final String PREFS_NAME = "newjob_prefs";

    /**
     * Null until create runs; every getter and setter dereferences it, so create must be called
     * first.
     */
    private static SharedPreferences sPreferences;

    public static void create(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, so the new value can be read at once even though
        // it is not yet stored.
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}
