package com.ali.user.mobile.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the login SDK's blocking work (gateway calls) off the main thread.
 */
public class BackgroundExecutor {

    /**
     * A cached pool: a task with no idle thread gets a new one, so the number of threads is
     * unbounded. Idle threads are reused and ended after 60 seconds.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
