/*
 * Stand-in for the framework's android.net.http.AndroidHttpClient, which later Android versions no
 * longer carry: an HttpClient over the served Apache httpclient 4.x (pooled connections, user
 * agent, timeouts, no redirects), with the gzip and date helpers.
 */
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public class AndroidHttpClient implements HttpClient {

    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    protected final DefaultHttpClient delegate;

    protected AndroidHttpClient(String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, userAgent);
        // No request interceptor is added, so requests run on any thread, whereas the framework's
        // AndroidHttpClient throws a RuntimeException for a request made on the main looper's
        // thread.
        delegate = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream responseStream = entity.getContent();
        if (responseStream == null) {
            return null;
        }
        Header header = entity.getContentEncoding();
        if (header != null && header.getValue().contains("gzip")) {
            responseStream = new GZIPInputStream(responseStream);
        }
        return responseStream;
    }

    /** Milliseconds of an HTTP date; IllegalArgumentException when it is none. */
    public static long parseDate(String dateString) {
        Date date = DateUtils.parseDate(dateString);
        if (date == null) {
            throw new IllegalArgumentException("not an HTTP date: " + dateString);
        }
        return date.getTime();
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }

    @Override
    public HttpParams getParams() {
        return delegate.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
        return delegate.execute(request);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException, ClientProtocolException {
        return delegate.execute(request, context);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException, ClientProtocolException {
        return delegate.execute(target, request);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException, ClientProtocolException {
        return delegate.execute(target, request, context);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler)
            throws IOException, ClientProtocolException {
        return delegate.execute(request, handler);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context)
            throws IOException, ClientProtocolException {
        return delegate.execute(request, handler, context);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler)
            throws IOException, ClientProtocolException {
        return delegate.execute(target, request, handler);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler,
                         HttpContext context) throws IOException, ClientProtocolException {
        return delegate.execute(target, request, handler, context);
    }
}
