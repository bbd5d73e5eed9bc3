/*
 * Runs background tasks on one shared pool that grows as needed and reuses idle threads.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * mtop SDK 后台线程池
 */
public class ExecutorHelper {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "mtopsdk-worker");
        // Daemon threads do not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    });

    public static void submit(Runnable task) {
        EXECUTOR.submit(task);
    }
}
