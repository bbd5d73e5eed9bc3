/*
 * Listens for WindVane events and answers a JavaScript callback found in one event's arguments;
 * every event gets a null result.
 */
package com.ali.user.mobile.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;

public class JsEventListener implements WVEventListener {

    @Override
    public WVEventResult onEvent(int id, WVEventContext event, Object... args) {
        // Event 3003: hand the first argument back to the JS callback
        if (id == 3003) {
            // Requires at least two arguments; if the second is not a callback context, nothing is
            // sent.
            if (args[1] instanceof WVCallBackContext) {
                WVCallBackContext wvCallBackContext = (WVCallBackContext) args[1];
                wvCallBackContext.success(args[0].toString());
            }
        }
        return null;
    }
}
