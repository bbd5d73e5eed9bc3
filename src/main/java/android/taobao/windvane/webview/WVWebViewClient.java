/*
 * Serves a WVWebView's GET requests from the URL cache when the cache is open and enabled for the
 * URL, and otherwise falls back to normal loading. It remembers the last main-frame URL and passes
 * it to the cache as the page URL.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.cache.WVURLCacheInterface;
import android.taobao.windvane.cache.WVURLCacheService;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WindVane's WebViewClient: answers the GET requests the URL cache's rules keep from the cache.
 */
public class WVWebViewClient extends WebViewClient {

    protected Context mContext;
    private volatile String mPageUrl;

    public WVWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The page URL is updated before the cache lookup, so later subresource requests pass the
        // page that loaded them; the field is volatile because these calls come off the UI thread.
        if (request.isForMainFrame()) {
            mPageUrl = url;
        }
        WVURLCacheInterface cache = WVURLCacheService.getWVURLCache();
        if (view instanceof WVWebView && "GET".equals(request.getMethod()) && cache != null
                && cache.isOpenURLCache() && cache.isCacheEnabled(url)) {
            WebResourceResponse response = cache.getCache(view, url, mPageUrl);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
