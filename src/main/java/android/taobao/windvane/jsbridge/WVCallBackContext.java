/*
 * Sends answers and events back into the page by building a JavaScript string and running it in
 * the WVWebView. success addresses this call's id, fireEvent any named event. Both go through
 * evaluate, which posts to the main looper, so they may be called from any thread.
 */
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;

import org.json.JSONObject;

/**
 * The page side of one JS-bridge call: answers go to the page's window.WindVaneCallback(id, data),
 * events are dispatched on its document; both on the main thread.
 */
public class WVCallBackContext {

    private final WVWebView mWebView;
    private final String mCallbackId;

    public WVCallBackContext(WVWebView webView, String callbackId) {
        mWebView = webView;
        mCallbackId = callbackId;
    }

    public void success(String result) {
        // JSONObject.quote turns the id and result into escaped JS string literals, so a result of
        // {"a":1} reaches the page as a string, not an object; the && guard skips the call when
        // the page defines no WindVaneCallback.
        evaluate(mWebView, "window.WindVaneCallback&&window.WindVaneCallback(" + JSONObject.quote(mCallbackId)
                + "," + JSONObject.quote(result) + ")");
    }

    public static void fireEvent(WVWebView webView, String eventName, String data) {
        evaluate(webView, "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(eventName)
                + ",{detail:" + JSONObject.quote(data) + "}))");
    }

    private static void evaluate(final WVWebView webView, final String script) {
        if (webView == null) {
            return;
        }
        // WebView must be used on the main thread; with a null view the script is dropped without
        // notice.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
