/*
 * A GET request's URL, extra headers and redirect choice, read by HttpConnector; headers start
 * empty and redirects are followed unless turned off.
 */
package android.taobao.windvane.connect;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private final String mUrl;
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private boolean mRedirect = true;

    public HttpRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        // Null becomes an empty map so HttpConnector can loop over the headers without a check; a
        // given map is kept as is, not copied.
        mHeaders = headers != null ? headers : new HashMap<String, String>();
    }

    public boolean isRedirect() {
        return mRedirect;
    }

    public void setRedirect(boolean redirect) {
        mRedirect = redirect;
    }

    @Override
    public String toString() {
        return "HttpRequest{url=" + mUrl + ", headers=" + mHeaders + "}";
    }
}
