/*
 * Tells whether the calling thread is the one running Android's main looper.
 */
package com.ali.user.mobile.util;

import android.os.Looper;

public class ThreadUtil {

    public static boolean checkMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
