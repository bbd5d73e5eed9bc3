package android.taobao.windvane.activity;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.widget.FrameLayout;

/**
 * The view of a hybrid page: a WVWebView filling it.
 */
public class HybridViewController extends FrameLayout {

    private final WVWebView mWebView;

    public HybridViewController(Context context) {
        super(context);
        mWebView = new WVWebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WVWebView getWebView() {
        return mWebView;
    }

    /**
     * Posts the data to the url when there is any, else loads it.
     */
    public void loadUrl(String url, byte[] postData) {
        // A null url is ignored and nothing is loaded.
        if (url == null) {
            return;
        }
        // An empty array is not null, so it is still posted.
        if (postData != null) {
            mWebView.postUrl(url, postData);
        } else {
            mWebView.loadUrl(url);
        }
    }

    public void destroy() {
        // The web view is detached from this layout before it is destroyed.
        removeAllViews();
        mWebView.destroy();
    }
}
