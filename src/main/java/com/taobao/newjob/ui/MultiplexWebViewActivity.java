/*
 * Activity that finds a WebView in its layout and loads the URL from the intent's "url" string
 * extra.
 */
package com.taobao.newjob.ui;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.newjob.R;
import com.taobao.newjob.ui.base.NJBaseActivity;

/**
 * In-app web page: loads the "url" extra (a top-level extra); back closes it.
 */
public class MultiplexWebViewActivity extends NJBaseActivity {

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multiplex_web_view;
    }

    @Override
    protected void initViews() {
        // The cast needs multiplex_web_view in the layout from getLayoutId to be a WebView or a
        // subclass of it.
        WebView webView = (WebView) findViewById(R.id.multiplex_web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int getBackMode() {
        return 1;
    }
}
