/*
 * Transport that forwards every request to the shared HttpManager and returns its future
 * unchanged.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.net.transport.Request;
import com.ali.user.mobile.net.transport.Response;
import com.ali.user.mobile.net.transport.Transport;

import java.util.concurrent.Future;

/** HTTP transport: hands each request to the HttpManager. */
public class HttpTransport implements Transport {

    private static final HttpTransport INSTANCE = new HttpTransport();

    public static HttpTransport getInstance() {
        return INSTANCE;
    }

    @Override
    public Future<Response> execute(Request request) {
        // Only HttpUrlRequest is accepted; any other Request type fails here with
        // ClassCastException.
        return HttpManager.getInstance().execute((HttpUrlRequest) request);
    }
}
