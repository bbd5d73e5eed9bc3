package android.taobao.windvane.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * A page hosting a WVWebView; it opens the "URL" extra, posting the "DATA" extra when given.
 */
public class BaseHybridActivity extends Activity {

    public static final String URL = "URL";
    public static final String DATA = "DATA";

    protected HybridViewController mViewController;
    protected String url;
    protected byte[] postData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are null when the intent lacks the extra.
        url = getIntent().getStringExtra(URL);
        postData = getIntent().getByteArrayExtra(DATA);
        mViewController = new HybridViewController(this);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity finishes going away.
        mViewController.destroy();
        super.onDestroy();
    }
}
