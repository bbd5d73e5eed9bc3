/*
 * Turns a received intent into a service start: the copy keeps the action and extras, and gets the
 * class name of the service the receiver names.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.taobao.gcm.GCMBroadcastReceiver;

/**
 * Hands a received GCM intent to the intent service the receiver names.
 */
public class ReceiveRunnable implements Runnable {

    private final GCMBroadcastReceiver receiver;
    private final Context context;
    private final Intent intent;

    public ReceiveRunnable(GCMBroadcastReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Copied so the received intent itself is left unchanged.
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClassName(context, receiver.getIntentServiceClassName(context));
        context.startService(serviceIntent);
    }
}
