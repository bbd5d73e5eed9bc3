/*
 * Runs the native security library's one-time global initialisation, pointing it at the app's
 * private plugins_lib directory.
 */
package com.ali.user.mobile.db;

import android.content.Context;
import android.content.ContextWrapper;

import com.taobao.securityjni.GlobalInit;

public class DataEncryptorUtils {

    /**
     * Cleared only after a successful init, so a failed attempt is tried again on the next call.
     */
    private static volatile boolean isFirst = true;

    public static void init(Context context) {
        if (isFirst) {
            try {
                // getDir creates the directory if it does not exist yet.
                GlobalInit.GlobalSecurityInitAsyncSo(new ContextWrapper(context),
                        context.getDir("plugins_lib", Context.MODE_PRIVATE).getAbsolutePath());
                isFirst = false;
            } catch (Exception e) {
                e.printStackTrace();
                isFirst = true; // 确保首次get没有完全加载完全成功之前都可以尝试put
            }
        }
    }
}
