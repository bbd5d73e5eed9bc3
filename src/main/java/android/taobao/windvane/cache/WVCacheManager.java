package android.taobao.windvane.cache;

import android.content.Context;

import java.io.File;

/**
 * WindVane's offline cache of web resources, kept as files (with their index) in the app's
 * "wvcache" directory.
 */
public class WVCacheManager {

    private static final String CACHE_DIR = "wvcache";

    private static final WVCacheManager INSTANCE = new WVCacheManager();

    public static WVCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes the cache files and their index.
     */
    public void clearCache(Context context) {
        delete(new File(context.getFilesDir(), CACHE_DIR));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
