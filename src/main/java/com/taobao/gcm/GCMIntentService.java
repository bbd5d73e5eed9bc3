package com.taobao.gcm;

import android.app.IntentService;
import android.content.Intent;

import unnamed.AbsMessage;

/**
 * The intent service GCMBroadcastReceiver names: hands each GCM message to the agoo message handler.
 */
public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        // The name labels the worker thread; onHandleIntent runs there, one intent at a time.
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent may be null; such calls are ignored.
        if (intent != null) {
            AbsMessage.register(this).onMessage(intent);
        }
    }
}
