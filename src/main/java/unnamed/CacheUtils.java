/*
 * Clears and measures the app's internal and external cache folders. Both walk the tree
 * recursively, deleting files or adding up their lengths, and treat a missing folder as empty.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import com.taobao.newjob.NJApplication;

import java.io.File;

/**
 * 缓存清理: the app's internal and external cache directories.
 */
public class CacheUtils {

    public static void cleanInternalCache() {
        deleteContents(NJApplication.getContext().getCacheDir());
    }

    public static void cleanExternalCache() {
        // Null when there is no external storage.
        deleteContents(NJApplication.getContext().getExternalCacheDir());
    }

    /**
     * The size of both caches, e.g. "12 B".
     */
    public static String getCacheSize() {
        Context context = NJApplication.getContext();
        return Formatter.formatFileSize(context, sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir()));
    }

    private static void deleteContents(File dir) {
        // A null folder, or a plain file whose listFiles is null, ends the recursion; the top
        // folder itself is kept and only its contents go.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                // Children are emptied first, since File.delete fails on a folder that still has
                // entries.
                file.delete();
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        // A null listing marks a plain file or an unreadable folder, so its own length counts.
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }
}
