package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.taobao.newjob.NJApplication;

/**
 * Holds the login SDK's provider and context. Unless set, the provider is this app's
 * TaobaoAppProvider; the context is the application's.
 */
public class DataProviderFactory {

    private static DataProvider sDataProvider;

    public static void setDataProvider(DataProvider provider) {
        // Setting null makes the next get build a new TaobaoAppProvider.
        sDataProvider = provider;
    }

    public static synchronized DataProvider getDataProvider() {
        // Lazy and synchronized, so concurrent first calls share one default provider.
        if (sDataProvider == null) {
            sDataProvider = new TaobaoAppProvider();
        }
        return sDataProvider;
    }

    public static Context getApplicationContext() {
        // The app's context, which NJApplication keeps.
        return NJApplication.getContext();
    }
}
