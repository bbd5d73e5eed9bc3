/*
 * Stand-in for the push connection's heartbeat ping. The push server can't be had: a ping is
 * counted and logged, nothing is sent.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import anet.channel.util.ALog;

public class PingManager {

    private static final PingManager INSTANCE = new PingManager();

    private final AtomicInteger pings = new AtomicInteger();

    public static PingManager getInstance() {
        return INSTANCE;
    }

    public void onPing() {
        ALog.d("ping", null, "count", pings.incrementAndGet());
    }

    public int getPingCount() {
        return pings.get();
    }
}
