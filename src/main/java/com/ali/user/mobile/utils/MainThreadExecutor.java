/*
 * Runs each given Runnable later on the main thread, through one shared Handler bound to the main
 * Looper.
 */
package com.ali.user.mobile.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class MainThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
