/*
 * Request and result codes and the intent extra key used when opening a web page for a result.
 */
package com.ali.user.mobile.webview;

public class WebConstant {

    public final static int OPEN_WEB_REQCODE = 0x101;
    public final static int OPEN_WEB_RESCODE = 0x102;
    public final static String WEBURL = "UrlKey";
    public final static int ALIPAY_LOGIN_OPEN_WEB_REQCODE = 0x111;

}
