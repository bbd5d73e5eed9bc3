package android.taobao.windvane.fragment;

import android.support.v4.app.Fragment;

/**
 * WindVane's web page fragment; here only the key of the URL extra its pages are started with,
 * the key the login SDK's pages are given ("UrlKey").
 */
public class WVWebViewFragment extends Fragment {

    /**
     * This is not BaseHybridActivity.URL, which is "URL".
     */
    public static final String URL = "UrlKey";
}
