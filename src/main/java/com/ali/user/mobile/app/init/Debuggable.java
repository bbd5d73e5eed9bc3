package com.ali.user.mobile.app.init;

import unnamed.AppConfig;

/** Debug flag of the login SDK: the app's. */
public class Debuggable {

    public static boolean isDebug() {
        // Read on each call; nothing is cached here.
        return AppConfig.getInstance().isDebug();
    }
}
