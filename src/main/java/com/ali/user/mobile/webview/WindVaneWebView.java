/*
 * Shows a WindVane web page in a login activity and turns certain navigations into activity
 * results. onCreate reads the URL and securityId extras, builds the WebView and inflates the
 * layout; init then applies settings, installs the chrome and page clients and loads the URL. Each
 * navigation seen by the page client goes through overrideUrlLoading, which sends SMS, finishes on
 * the bridge callback or close markers, opens another activity, or loads in place. The back key
 * and the title-bar back both finish with RESULT_CANCELED, and onDestroy tears the WebView down
 * once.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.LoginConstant;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.utils.BundleUtil;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Properties;

public class WindVaneWebView extends BaseActivity {
    /**
     * Log tag used only for the reflective DOM storage failure message.
     */
    private String                  Tag               = "WindVaneWebViewActivity";
    protected AUTitleBar            mAPTitleBar;
    protected WVWebView             webview;
    protected String                mUrl;
    protected RelativeLayout        mAPRelativeLayout;
    /**
     * Cleared in onDestroy so the WebView teardown runs at most once.
     */
    private boolean                 isWebviewAlive    = true;
    //webview 中取到的title,是否去使用，包括针对淘宝做特殊处理的逻辑（标题显示在backtext中）都通过该变量进行配置。
    public boolean                  allowReadTitle    = true;
    /**
     * Read only by the title client: for the Taobao app id, false puts page titles into the back
     * button text and true into the title text.
     */
    protected boolean               mNick             = false;

    /**
     * Taken from the "securityId" extra and copied into the result bundle when the bridge callback
     * finishes the page.
     */
    protected String                mSecurityId;
    /**
     * Navigations matching this URL's scheme, host and path are treated as the callback that ends
     * the page.
     */
    protected static final String   CALLBACK          = "https://www.bridge.example/webviewbridge";
    protected WebUrlHelper          urlHelper;
    /**
     * Marker strings searched anywhere in a navigated URL; the first ends the page with
     * RESULT_WINDVANE_CLOSEW and the URL, the second with RESULT_WINDVANE_CLOSEALL.
     */
    protected static final String   WINDVANECLOSEW    = "aliusersdkwindvane=closeW";
    protected static final String   WINDVANECLOSEALL  = "aliusersdkwindvane=closeAll";

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {

        // Extras are read inside a try, so a bad intent leaves mUrl and mSecurityId null, which
        // means no page load and no securityId in results. The WebView is built to fill its parent
        // before the layout exists and is added to the container later in init.
        super.onCreate(savedInstanceState);
        try {
            mUrl = this.getIntent().getStringExtra(WVWebViewFragment.URL);
            mSecurityId = this.getIntent().getStringExtra("securityId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        urlHelper = new WebUrlHelper();
        webview = new WVWebView(this);
        RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(vParams);
        setContentView(R.layout.aliuser_windvane);
        afterSetContentView();
    }

    /**
     * Must run after setContentView because init adds the WebView into the container found here
     * and initBackButton needs the title bar.
     */
    private void afterSetContentView() {
        mAPTitleBar = (AUTitleBar) findViewById(R.id.titleBar_windvane);
        mAPRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_windvane);
        init();
        initBackButton();
    }

    /**
     * Settings and both clients are applied before the final load, so the very first navigation
     * already goes through them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {
        mAPRelativeLayout.addView(webview);
        webview.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webSettings.setDomStorageEnabled(true);
        // Web app cache is kept under the app-private "cache" directory.
        String dir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        // 设置Web缓存的存放路径
        webSettings.setAppCachePath(dir);
        // 设置WebView是否允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // 设置WebView是否开启H5 APP 缓存功能
        webSettings.setAppCacheEnabled(true);
        // 设置WebView 使用缓存的模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setting zoom control to disabled
        webSettings.setBuiltInZoomControls(false);
        // On API 7 and later setDomStorageEnabled is invoked again by reflection; a failure is
        // only logged, since the direct call above has already run.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                Method m = webview.getSettings().getClass()
                    .getMethod("setDomStorageEnabled", boolean.class);
                if (m != null) {
                    m.invoke(webview.getSettings(), true);
                }

            } catch (Exception e) {
                AliUserLog.e(Tag, "2.2 setDomStorageEnabled Failed!");
            }
        }
        setWebChromClient();
        setWebViewClient();
        try {
            // Removing these named JavaScript interfaces is wrapped in a try, so a failure is
            // printed and the URL still loads.
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
            webview.removeJavascriptInterface("accessibility");
            webview.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
        webViewLoadUrl(mUrl);
    }

    private void webViewLoadUrl(String url) {
        // A null or empty URL loads nothing and leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    private void setWebChromClient() {
        webview.setWebChromeClient(new LoginWebChromeClient(this));
    }

    private void setWebViewClient() {
        webview.setWebViewClient(new LoginWebViewClient(this));
    }

    /**
     * Holds the activity through a WeakReference so the client does not keep it alive; once it is
     * collected the callbacks fall back to default behaviour.
     */
    static class LoginWebViewClient extends WVWebViewClient {
        WeakReference<WindVaneWebView> reference;

        public LoginWebViewClient(WindVaneWebView webviewActivity) {
            super(webviewActivity);
            reference = new WeakReference<WindVaneWebView>(webviewActivity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // The superclass result is ignored; the answer comes from overrideUrlLoading, and
            // false (activity gone or an exception) lets the WebView load the URL itself.
            super.shouldOverrideUrlLoading(view, url);
            WindVaneWebView wvActivity = reference.get();
            if (wvActivity != null) {
                try {
                    return wvActivity.overrideUrlLoading(view, url);
                } catch (Exception e) {
                    AliUserLog.e("WebViewActivity", "webview内跳转地址有问题" + url);
                }
            }

            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reports an "Event_ReceivedSslError" event with the page URL when known and the app
            // id, using "TAOBAO" when the provider returns null, then leaves the error to the
            // superclass.
            AliUserLog.e("WebViewActivity", "已忽略证书校验的错误！");
            Properties properties = new Properties();
            if (view.getUrl() != null) {
                properties.setProperty("url", view.getUrl());
            }
            properties.setProperty("appName", DataProviderFactory.getDataProvider().getAppId() == null ? "TAOBAO"
                : DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEvent("Event_ReceivedSslError", properties);
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    static class LoginWebChromeClient extends WVWebChromeClient {
        WeakReference<WindVaneWebView> reference;

        public LoginWebChromeClient(WindVaneWebView webviewActivity) {
            super(webviewActivity);
            reference = new WeakReference<WindVaneWebView>(webviewActivity);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // With allowReadTitle off the title is dropped; otherwise for the Taobao app id mNick
            // picks back-button text (false) or title text (true), and other apps always get title
            // text. The superclass is called in every case.
            WindVaneWebView wvActivity = reference.get();
            if (wvActivity != null) {
                if (wvActivity.allowReadTitle) {
                    if (AppIdDef.currentAppId().equals(AppIdDef.TAOBAO)) {
                        if (!wvActivity.mNick) {
                            wvActivity.mAPTitleBar.setBackButtonText(title);
                        } else {
                            wvActivity.mAPTitleBar.setTitleText(title);
                        }
                    } else {
                        wvActivity.mAPTitleBar.setTitleText(title);
                    }
                }
            }
            super.onReceivedTitle(view, title);
        }

    }

    public class WebUrlHelper {
        /**
         * Compares scheme and host case-insensitively and path exactly, ignoring query and
         * fragment; for example, a URL differing from CALLBACK only by an upper-case host and
         * "?action=quit" matches. A URL without scheme or host just fails the check.
         */
        public boolean checkWebviewBridge(String url) {
            Uri uri = Uri.parse(url);
            Uri callback = Uri.parse(CALLBACK);
            return callback.getScheme().equalsIgnoreCase(uri.getScheme())
                    && callback.getHost().equalsIgnoreCase(uri.getHost()) && callback.getPath().equals(uri.getPath());
        }
    }

    /**
     * Branches are tested in order, so an sms: URL is never treated as a bridge or marker URL, and
     * the bridge check wins over the close markers. The query is parsed into a Bundle by
     * BundleUtil.serialBundle, and a null result becomes an empty Bundle so the lookups below
     * cannot fail.
     */
    @SuppressLint("NewApi")
    protected boolean overrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        android.net.Uri uri = android.net.Uri.parse(url);
        String query = uri.getQuery();
        Bundle result = BundleUtil.serialBundle(query);
        if (result == null) {
            result = new Bundle();
        }
        String isOutOfWebView = result.getString("havana_mobile_reg_otherWebView");
        if (url.startsWith("sms:")) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(sendIntent);
            } catch (Exception e) {
                AliUserLog.e("WebViewActivity", "sms exception" + url);
            }
            handled = true;
        } else if (urlHelper.checkWebviewBridge(url)) {//这儿是回调的url，业务点关闭当前窗口，返回给调用方一个bundle
            if (!TextUtils.isEmpty(mSecurityId)) {
                result.putString("securityId", mSecurityId);
            }
            String action = result.getString("action");
            // No action or "quit" returns the query bundle plus securityId with OPEN_WEB_RESCODE
            // and finishes; any other action leaves handled false, so the WebView loads the URL
            // and subclasses may override this method to act on it.
            if (TextUtils.isEmpty(action) || "quit".equals(action)) {
                try {
                    this.setResult(WebConstant.OPEN_WEB_RESCODE, this.getIntent().putExtras(result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                handled = true;
            } else {
                //提供能力扩展，开发者业务需要使用，则需要继承并处理业务逻辑
            }

        } else if (url.contains(WINDVANECLOSEW)) {
            Intent intent = new Intent();
            intent.putExtra("windvane", url);
            this.setResult(LoginConstant.RESULT_WINDVANE_CLOSEW, intent);
            finish();
            handled = true;
        } else if (url.contains(WINDVANECLOSEALL)) {
            Intent intent = new Intent();
            intent.putExtra("result", "My name is windvanecloseall");
            this.setResult(LoginConstant.RESULT_WINDVANE_CLOSEALL, intent);
            finish();
            handled = true;
        } else if (isOutOfWebView != null && "true".equals(isOutOfWebView)) {
            Intent intent = new Intent();
            intent.setClass(WindVaneWebView.this, HtmlActivity.class);
            intent.putExtra(HtmlActivity.URL, url);
            startActivity(intent);
            handled = true;
        } else {
            // Every other URL is loaded in this same WebView and reported as handled.
            view.loadUrl(url);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never walks WebView history; it cancels the page like the
        // title-bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancleOperation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void initBackButton() {
        mAPTitleBar.setBackButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancleOperation();
            }
        });
    }

    /**
     * Both back paths end here with RESULT_CANCELED and no data.
     */
    protected void cancleOperation() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the WebView before the base class sees them; this is skipped if
        // onCreate never built it.
        if (webview != null) {
            webview.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The view is detached from the layout and hidden before destroy; finally clears the flag
        // even when teardown throws, so a second call skips it.
        if (isWebviewAlive) {//只销毁一次WebView
            try {
                mAPRelativeLayout.removeView(webview);
                webview.removeAllViews();
                webview.setVisibility(View.GONE);
                webview.destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                isWebviewAlive = false;
            }
        }
        super.onDestroy();
    }
}
