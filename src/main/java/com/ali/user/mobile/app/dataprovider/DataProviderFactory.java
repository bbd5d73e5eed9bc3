package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.taobao.newjob.NJApplication;

/**
 * Holds the login SDK's provider and context. Unless set, the provider is this app's
 * TaobaoAppProvider and the context is the application's.
 */
public class DataProviderFactory {

    private static DataProvider sDataProvider;
    private static Context sContext;

    public static void setDataProvider(DataProvider provider) {
        sDataProvider = provider;
    }

    public static void setApplicationContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized DataProvider getDataProvider() {
        if (sDataProvider == null) {
            sDataProvider = new TaobaoAppProvider();
        }
        return sDataProvider;
    }

    public static Context getApplicationContext() {
        return sContext != null ? sContext : NJApplication.getContext();
    }
}
