/*
 * Performs a blocking GET with 15-second connect and read timeouts and returns an HttpResponse
 * holding the code, the first value of each header under a lower-case name, and the body of a 2xx
 * reply. The optional listener gets onStart first, progress while the body is read, and then
 * exactly one of onFinish or onError. It blocks, so it belongs off the main thread.
 */
package android.taobao.windvane.connect;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP GET; always gives a response (code -1 when none came back).
 */
public class HttpConnector {

    private static final int TIMEOUT = 15000;

    public HttpResponse syncConnect(String url) {
        return syncConnect(new HttpRequest(url), null);
    }

    public HttpResponse syncConnect(HttpRequest request) {
        return syncConnect(request, null);
    }

    /**
     * Calls onStart, onProcess while reading, then onFinish on a 2xx reply and onError otherwise.
     */
    public HttpResponse syncConnect(HttpRequest request, HttpConnectListener<HttpResponse> listener) {
        HttpResponse response = new HttpResponse();
        if (listener != null) {
            listener.onStart();
        }
        HttpURLConnection conn = null;
        String error = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Redirects are followed unless the request turns them off, in which case a 3xx reply
            // lands in the error branch.
            conn.setInstanceFollowRedirects(request.isRedirect());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            response.httpCode = conn.getResponseCode();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                // The status line arrives under a null key and is skipped; of a repeated header
                // only the first value is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    response.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
            }
            // Only a 2xx body is read; other codes leave data null and use the server's message as
            // the error text.
            if (response.isSuccess()) {
                response.data = read(conn.getInputStream(), conn.getContentLength(), listener);
            } else {
                error = conn.getResponseMessage();
            }
        } catch (Exception e) {
            // Timeouts and bad URLs end here with httpCode still -1; if the body read fails after
            // a 200, isSuccess stays true with null data and the listener gets onError.
            error = String.valueOf(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (listener != null) {
            if (response.isSuccess() && response.data != null) {
                listener.onFinish(response, response.httpCode);
            } else {
                listener.onError(response.httpCode, error);
            }
        }
        return response;
    }

    private static byte[] read(InputStream in, int length, HttpConnectListener<HttpResponse> listener) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (listener != null && length > 0) {
                    // Progress is a percentage of Content-Length: 4096 of 16384 bytes read gives
                    // 25; with the length unknown (-1) no progress is reported.
                    listener.onProcess(out.size() * 100 / length);
                }
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
