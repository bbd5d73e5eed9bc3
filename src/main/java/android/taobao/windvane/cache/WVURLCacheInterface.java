package android.taobao.windvane.cache;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * A URL cache policy: which URLs are cached, its rules and how a cached response is served.
 */
public interface WVURLCacheInterface {

    /**
     * syncGetFromCache serves a url from the disk cache only when this is true.
     */
    boolean isCacheEnabled(String url);

    boolean isOpenURLCache();

    void updateCacheRule();

    WebResourceResponse getCache(WebView webView, String url, String pageUrl);

    Map<String, WVURLCaCheRuleData> getCacheRule();

    boolean isNeedupdateCacheRule(boolean force);
}
