/*
 * Runs HttpConnector's blocking GET on WVThreadPool and calls the listener on that pool thread:
 * onStart, then onError on a non-2xx code or no response (-1), then onFinish in every case, so
 * onFinish must check the code itself.
 */
package android.taobao.windvane.connect;

import android.taobao.windvane.thread.WVThreadPool;

/**
 * Runs a GET in the background; every connection ends in onFinish (with the failed response on
 * error).
 */
public class ConnectManager {

    private static final ConnectManager INSTANCE = new ConnectManager();

    public static ConnectManager getInstance() {
        return INSTANCE;
    }

    public void connect(final String url, final HttpConnectListener<HttpResponse> listener) {
        WVThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                HttpResponse response = new HttpConnector().syncConnect(url);
                if (!response.isSuccess()) {
                    listener.onError(response.getHttpCode(), "connect failed: " + url);
                }
                listener.onFinish(response, response.getHttpCode());
            }
        });
    }
}
