package android.taobao.windvane.connect;

import java.util.Map;

/**
 * Receives a download's data and headers; lock is the LockObject to release once they are handled.
 */
public interface WebListenerEx {
    /**
     * lock is null when the download was started with none.
     */
    void callback(byte[] data, Map<String, String> header, int token, Object lock);
}
