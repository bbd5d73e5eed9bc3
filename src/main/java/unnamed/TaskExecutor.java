package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the push receivers' work off the receiver thread, one task after another on one worker.
 */
public class TaskExecutor {

    /**
     * A single worker runs tasks one at a time, in the order given. Its thread is a daemon, so it
     * never keeps the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "agoo-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void startRunnable(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
