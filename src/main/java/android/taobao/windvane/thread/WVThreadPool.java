/*
 * Runs background tasks on one process-wide cached thread pool, which creates threads on demand
 * and reuses idle ones.
 */
package android.taobao.windvane.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * WindVane's shared background executor.
 */
public class WVThreadPool {

    private static final WVThreadPool INSTANCE = new WVThreadPool();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WVThreadPool");
            // Daemon threads do not keep the VM running at exit. All the threads share the name
            // WVThreadPool, which shows in thread dumps.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static WVThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
