/*
 * Stand-in for the push service's registration client. No push server can be had: it keeps the
 * registration it is given (app key, ttid, mode, debug flag) and whether the app is bound to push.
 */
package com.taobao.agoo;

import android.content.Context;

import unnamed.AbsMessage;

public class TaobaoRegister {

    private static boolean sBound;
    private static int sMode;
    private static boolean sDebug;
    private static String sAppKey;
    private static String sTtid;

    /** 0 online, 1 pre, 2 daily. */
    public static void setAgooMode(Context context, int mode) {
        sMode = mode;
    }

    public static void setDebug(Context context, boolean debug, boolean debugToFile) {
        sDebug = debug;
    }

    public static void register(Context context, String appKey, String ttid, int arg1, int arg2) {
        sAppKey = appKey;
        sTtid = ttid;
        AbsMessage.register(context);
    }

    public static void bindAgoo(Context context) {
        sBound = true;
    }

    public static void unBindAgoo(Context context) {
        sBound = false;
    }

    public static boolean isBound() {
        return sBound;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static int getMode() {
        return sMode;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getTtid() {
        return sTtid;
    }
}
