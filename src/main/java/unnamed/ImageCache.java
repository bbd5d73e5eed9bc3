/*
 * Loads bitmaps by file name from the app's files folder and keeps them in one shared LRU memory
 * cache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * Bitmaps decoded from the app's files folder, kept in memory by name.
 */
public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    /**
     * Capacity is counted in bytes, because sizeOf reports each bitmap's byte count, so about 8 MB
     * of pixels are kept before the least recently used go.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String key) {
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(FileUtils.getAppFilePath() + File.separator + key);
            // A missing or undecodable file gives null, which is not cached, so the next call
            // tries the disk again.
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
