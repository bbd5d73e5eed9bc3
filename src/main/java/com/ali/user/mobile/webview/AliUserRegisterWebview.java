package com.ali.user.mobile.webview;

import android.os.Bundle;

/**
 * H5 registration page: the WindVane page opened on the URL the gateway gave, keeping the
 * registration token and mobile number it was started with.
 */
public class AliUserRegisterWebview extends WindVaneWebView {

    protected String mToken;
    protected String mMobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so both are set before any of the parent's onCreate work
        // runs; each is null when its extra is absent.
        mToken = getIntent().getStringExtra("token");
        mMobileNo = getIntent().getStringExtra("mobileno");
        super.onCreate(savedInstanceState);
    }
}
