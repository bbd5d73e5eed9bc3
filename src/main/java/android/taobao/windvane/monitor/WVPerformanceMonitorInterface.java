package android.taobao.windvane.monitor;

import java.util.Map;

/**
 * Receiver of page and resource load figures. from: 1 network, 2 cache.
 */
public interface WVPerformanceMonitorInterface {

    /** Network figures of one request. */
    class NetStat {
    }

    /**
     * from is 1 for network and 2 for cache; size is reported only for resources.
     */
    void didGetPageStatusCode(String url, int code, int from, String desc, Map<String, String> headers, NetStat netStat);

    void didGetResourceStatusCode(String url, int code, int from, Map<String, String> headers, NetStat netStat, long size);

    /**
     * Start and finish calls for the same resource pair up by url.
     */
    void didResourceStartLoadAtTime(String url, long time);

    void didResourceFinishLoadAtTime(String url, long time);
}
