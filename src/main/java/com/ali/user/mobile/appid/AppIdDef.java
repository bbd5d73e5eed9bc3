package com.ali.user.mobile.appid;

/** The app id the login SDK reports for this app. */
public class AppIdDef {

    public static final String TAOBAO = "TAOBAO";

    /**
     * Always TAOBAO, whatever the provider's isAlipayApp says.
     */
    public static String currentAppId() {
        return TAOBAO;
    }
}
