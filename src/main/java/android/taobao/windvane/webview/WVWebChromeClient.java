/*
 * A WebChromeClient that only keeps the context it was built with, for subclasses to use.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * WindVane's WebChromeClient.
 */
public class WVWebChromeClient extends WebChromeClient {

    protected Context mContext;

    public WVWebChromeClient(Context context) {
        mContext = context;
    }
}
