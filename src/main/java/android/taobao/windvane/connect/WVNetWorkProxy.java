package android.taobao.windvane.connect;

import android.content.Context;

import java.util.Map;

/**
 * Holder of the host app's network proxy (e.g. a SPDY stack). None is set here, so WindVane uses
 * plain HTTP.
 */
public class WVNetWorkProxy {

    public interface NetWorkProxy {
        boolean isSupportSpdy(Context context, String url);

        IResponse getWebResourceResponse(Context context, String url, Map<String, String> headers,
                boolean useCache, boolean isMain, int from);

        void resetStat(String url);
    }

    private static final WVNetWorkProxy INSTANCE = new WVNetWorkProxy();

    /**
     * volatile, so a proxy set on one thread is seen on the others; null until set.
     */
    private volatile NetWorkProxy mProxy;

    public static WVNetWorkProxy getInstance() {
        return INSTANCE;
    }

    public NetWorkProxy getNetWorkProxy() {
        return mProxy;
    }

    /**
     * null removes the proxy.
     */
    public void setNetWorkProxy(NetWorkProxy proxy) {
        mProxy = proxy;
    }
}
