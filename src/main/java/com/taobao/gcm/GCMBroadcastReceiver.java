/*
 * Passes each received broadcast, with this receiver and its context, to
 * TaskExecutor.startRunnable as a ReceiveRunnable, and supplies a fixed intent service class name.
 */
package com.taobao.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pnf.this_.object.does.not.Exist;

import unnamed.ReceiveRunnable;
import unnamed.TaskExecutor;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Any Throwable from building or starting the runnable is caught and dropped, so
            // onReceive never throws to its caller.
            TaskExecutor.startRunnable(new ReceiveRunnable(this, context, intent));
        }catch (Throwable throwable){
        }
    }
    
    /**
     * @param context
     * @return the class name of the intent service
     */
    public String getIntentServiceClassName(Context context) {
        Exist.record(Exist.probe() ? 1 : 0);
        // The context argument is ignored, so every call returns the same string.
        return "com.taobao.gcm.GCMIntentService";
    }
}
