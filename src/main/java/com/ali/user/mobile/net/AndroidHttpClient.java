package com.ali.user.mobile.net;

import org.apache.http.HttpRequest;
import org.apache.http.client.HttpRequestRetryHandler;

/** The login SDK's HTTP client: the platform AndroidHttpClient with a settable retry rule and keep-alive. */
public class AndroidHttpClient extends android.net.http.AndroidHttpClient {

    private AndroidHttpClient(String userAgent) {
        super(userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        // Each call makes a new client; the caller owns it and must close it.
        return new AndroidHttpClient(userAgent);
    }

    public static void modifyRequestToKeepAlive(HttpRequest request) {
        // Adds the header and leaves any Connection header already set in place.
        request.addHeader("Connection", "Keep-Alive");
    }

    public void setHttpRequestRetryHandler(HttpRequestRetryHandler handler) {
        // Passes the retry rule to the wrapped client, replacing its current one.
        delegate.setHttpRequestRetryHandler(handler);
    }
}
