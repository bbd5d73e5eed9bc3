/*
 * Performs one blocking gateway call. The serializer's form fields go into an HttpUrlRequest, the
 * config's transport runs it, and the calling thread waits on the returned future before decoding
 * the body.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.transport.RpcCaller;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * Posts the packed request to the config's URL and returns the reply body as text. A transport
 * failure (HttpWorker's codes below 100) becomes RpcException code 0, an HTTP status its own code.
 */
public class HttpCaller implements RpcCaller {

    private final RpcConfig mConfig;
    private final Method mMethod;
    private final Object mParam;

    public HttpCaller(RpcConfig config, Method method, Object param) {
        mConfig = config;
        mMethod = method;
        mParam = param;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object call() throws RpcException {
        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        // Anything other than a list of name/value pairs leaves the form empty.
        if (mParam instanceof List) {
            data.addAll((List<? extends NameValuePair>) mParam);
        }
        HttpUrlRequest request = new HttpUrlRequest(mConfig.getUrl(), data, new ArrayList<Header>());
        try {
            // get() blocks this thread until the transport's worker finishes; a failure there
            // comes back wrapped in ExecutionException.
            HttpUrlResponse response = (HttpUrlResponse) mConfig.getHttpTransport().execute(request).get();
            // This "no response" RpcException is not caught by the handlers below and leaves as
            // thrown.
            if (response == null) {
                throw new RpcException(0, "no response");
            }
            // A reply without a charset is read as UTF-8.
            String charset = response.getCharset() == null ? "UTF-8" : response.getCharset();
            return new String(response.getResData(), charset);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof HttpException) {
                int code = ((HttpException) cause).getCode();
                // E.g. HttpWorker code 4 (read timeout) becomes 0 like other network failures,
                // while an HTTP 502 keeps 502.
                throw new RpcException(code < 100 ? 0 : code, cause.getMessage());
            }
            throw new RpcException(0, String.valueOf(cause));
        } catch (InterruptedException e) {
            throw new RpcException(0, "interrupted");
        } catch (java.io.UnsupportedEncodingException e) {
            // An unknown charset name in the reply is reported as code 10, an unreadable reply.
            throw new RpcException(10, e.getMessage());
        }
    }
}
