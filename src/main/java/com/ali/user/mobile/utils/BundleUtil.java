package com.ali.user.mobile.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads a URL query ("a=b&c=d") into a Bundle of decoded strings; null for an empty query.
 */
public class BundleUtil {

    public static Bundle serialBundle(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=" or with an empty name are skipped. Only the first "=" splits, so
            // "a=b=c" gives a → "b=c".
            if (eq > 0) {
                // If a name repeats, the later value replaces the earlier one.
                bundle.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return bundle;
    }
}
