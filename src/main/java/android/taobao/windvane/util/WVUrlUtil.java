/*
 * Classifies a URL as an image or as HTML by the lower-cased extension of its parsed path,
 * ignoring query and fragment.
 */
package android.taobao.windvane.util;

import android.net.Uri;

/**
 * Judges a URL by the extension of its path.
 */
public class WVUrlUtil {

    public static boolean isImg(String url) {
        String path = path(url);
        return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")
                || path.endsWith(".gif") || path.endsWith(".webp");
    }

    public static boolean isHtml(String url) {
        String path = path(url);
        return path.endsWith(".html") || path.endsWith(".htm");
    }

    private static String path(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        return path == null ? "" : path.toLowerCase();
    }
}
