package android.taobao.windvane.thread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One-shot latch between a download and the stream waiting for it; result 0 is ok, -1 failed.
 */
public class LockObject {

    /**
     * Upper bound on how long a waiter can block when lnotify never comes.
     */
    private static final long TIMEOUT_SECONDS = 30;

    private final CountDownLatch mLatch = new CountDownLatch(1);

    public volatile int result = 0;

    /**
     * Waits until lnotify, at most 30 s; returns at once once notified.
     */
    public void lwait() {
        try {
            // A timeout returns just as a notify does; callers read result to tell.
            mLatch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public void lnotify() {
        // Calls after the first do nothing, because the latch is already at zero.
        mLatch.countDown();
    }
}
