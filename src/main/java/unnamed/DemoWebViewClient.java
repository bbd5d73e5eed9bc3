/*
 * Makes the WebView load every tapped link itself instead of handing it to another app.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.newjob.ui.fragments.DemoFragment;

/**
 * Keeps the demo page's links inside its WebView.
 */
public class DemoWebViewClient extends WebViewClient {

    public DemoWebViewClient(DemoFragment fragment) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView that the load has already been handled.
        return true;
    }
}
