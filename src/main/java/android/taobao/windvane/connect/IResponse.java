/*
 * The status, headers and body given back by the host app's network proxy, with a public NetStat
 * slot for its network statistics.
 */
package android.taobao.windvane.connect;

import android.taobao.windvane.monitor.WVPerformanceMonitorInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * A response given by the host app's network proxy.
 */
public class IResponse {

    private final int mStatusCode;
    private final Map<String, String> mHeaders;
    private final byte[] mData;
    public WVPerformanceMonitorInterface.NetStat mNetstat;

    public IResponse(int statusCode, Map<String, String> headers, byte[] data) {
        mStatusCode = statusCode;
        // The headers are copied, so later changes to the caller's map don't show here; null
        // becomes an empty map, so getHeadersMap never returns null.
        mHeaders = headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
        mData = data;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public Map<String, String> getHeadersMap() {
        return mHeaders;
    }

    public byte[] getData() {
        return mData;
    }
}
