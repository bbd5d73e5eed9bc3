package anet.channel.util;

import android.util.Log;

/**
 * anet 日志: writes through android.util.Log under the tag "anet". A message is followed by its
 * key/value pairs and led by its sequence number when it has one.
 */
public class ALog {

    private static final String TAG = "anet";

    public enum Level {
        V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR);

        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public static boolean isPrintLog(Level level) {
        // Log.isLoggable defaults to INFO, so debug lines need the "anet" tag's level lowered.
        return Log.isLoggable(TAG, level.priority);
    }

    public static void d(String msg, String seqNo, Object... kv) {
        if (isPrintLog(Level.D)) {
            Log.d(TAG, format(msg, seqNo, kv));
        }
    }

    public static void e(String msg, String seqNo, Object... kv) {
        // Errors are written whatever the tag's level.
        Log.e(TAG, format(msg, seqNo, kv));
    }

    public static void e(String msg, String seqNo, Throwable t, Object... kv) {
        Log.e(TAG, format(msg, seqNo, kv), t);
    }

    private static String format(String msg, String seqNo, Object... kv) {
        StringBuilder builder = new StringBuilder();
        if (seqNo != null) {
            builder.append('[').append(seqNo).append("] ");
        }
        builder.append(msg);
        // Pairs only: format("send", "7", "host", "a", "port") gives "[7] send host:a"; an odd
        // last key is dropped.
        for (int i = 0; kv != null && i + 1 < kv.length; i += 2) {
            builder.append(' ').append(kv[i]).append(':').append(kv[i + 1]);
        }
        return builder.toString();
    }
}
