package android.taobao.windvane.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.cache.WVURLCacheInterface;
import android.taobao.windvane.cache.WVURLCacheService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.util.TaoLog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * WindVane's WebView: serves requests from the URL cache (refreshing stale cache rules when made)
 * and offers the JS bridge to its pages as window.WindVane.call(plugin, action, params, callbackId).
 */
public class WVWebView extends WebView {

    /**
     * Pages call window.WindVane; renaming this breaks every page using the bridge.
     */
    public static final String JS_BRIDGE = "WindVane";
    /** Message of the page's handler: the page failed to load. */
    public static final int PAGE_LOAD_FAILED = 402;

    /**
     * One plugin instance per name for this view, created on its first call.
     */
    private final Map<String, WVApiPlugin> mPlugins = new HashMap<String, WVApiPlugin>();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PAGE_LOAD_FAILED) {
                TaoLog.w("WVWebView", "page load failed: " + getUrl());
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVWebView(Context context) {
        super(context);
        // The JS bridge below works only with JavaScript on.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WVWebViewClient(context));
        setWebChromeClient(new WVWebChromeClient(context));
        addJavascriptInterface(new JsBridge(), JS_BRIDGE);
        WVURLCacheInterface cache = WVURLCacheService.getWVURLCache();
        // Cache rules are refreshed, if needed, each time a view is built.
        if (cache != null && cache.isNeedupdateCacheRule(false)) {
            cache.updateCacheRule();
        }
    }

    public Handler getWVHandler() {
        return mHandler;
    }

    /**
     * No plugin here waits for an activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public class JsBridge {
        /**
         * @return false when no plugin of that name handles the action
         */
        @JavascriptInterface
        public boolean call(String plugin, String action, String params, String callbackId) {
            WVApiPlugin instance;
            // Bridge calls arrive on a WebView background thread, so the map is guarded.
            synchronized (mPlugins) {
                instance = mPlugins.get(plugin);
                if (instance == null) {
                    instance = WVPluginManager.createPlugin(plugin);
                    // A failed creation is not stored, so the next call tries again.
                    if (instance == null) {
                        return false;
                    }
                    mPlugins.put(plugin, instance);
                }
            }
            // Runs outside the lock, so a slow plugin does not hold up other calls.
            return instance.execute(action, params, new WVCallBackContext(WVWebView.this, callbackId));
        }
    }
}
