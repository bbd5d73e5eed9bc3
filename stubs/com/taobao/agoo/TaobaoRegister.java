/*
 * Stand-in for the push service's registration client. No push server can be had: it keeps
 * whether the app is bound to push.
 */
package com.taobao.agoo;

import android.content.Context;

import unnamed.AbsMessage;

public class TaobaoRegister {

    private static boolean sBound;

    public static void bindAgoo(Context context) {
        sBound = true;
    }

    public static void unBindAgoo(Context context) {
        sBound = false;
    }

    public static boolean isBound() {
        return sBound;
    }

    public static void register(Context context, String appKey, String ttid, int arg3, int arg4) {
        AbsMessage.register(context);
    }
}
