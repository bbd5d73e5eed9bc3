/*
 * Tells HttpClient whether to repeat a failed request: only while fewer than three executions have
 * happened, and only for a missing response or for a SocketException or SSLException whose message
 * contains "Broken pipe".
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.log.AliUserLog;

import java.io.IOException;
import java.net.SocketException;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 类说明：自定义RequestRetryHandler；
 * 说明：添加自定义retry处理， SocketException:Broken pipe
 */
public class ZHttpRequestRetryHandler implements HttpRequestRetryHandler {
    private static final String TAG = "login.ZHttpRequestRetryHandler";

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // executionCount starts at 1, so attempts 1 and 2 may be retried and a request runs at
        // most three times; every exception seen here is logged, retried or not.
        if (executionCount < 3) {  // retry 2 times
            AliUserLog.e(TAG, exception);
            if (exception instanceof NoHttpResponseException) {
                return true;
            }
            if (exception instanceof SocketException || exception instanceof SSLException) {
                if (exception.getMessage()!=null && exception.getMessage().contains("Broken pipe")) {
                    return true;
                }
            }
        }
        return false;
    }
}
