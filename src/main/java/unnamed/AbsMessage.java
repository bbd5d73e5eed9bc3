/*
 * Lazily creates the single handler, registering a TaskBroadcastReceiver for the agoo message
 * action the first time. It records the last intent passed to onMessage. GCMIntentService calls
 * register for each intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.android.agoo.intent.IntentUtil;
import org.android.agoo.message.TaskBroadcastReceiver;

/**
 * agoo 消息处理: registers the agoo message receiver once and takes the messages its tasks hand on.
 */
public class AbsMessage {

    private static final String TAG = "AbsMessage";

    private static AbsMessage instance;

    private volatile Intent lastMessage;

    /**
     * Synchronized so that two first callers cannot each register a receiver; later calls ignore
     * their context.
     */
    public static synchronized AbsMessage register(Context context) {
        if (instance == null) {
            instance = new AbsMessage();
            // Registering on the application context keeps the receiver tied to the application
            // rather than to the calling service.
            context.getApplicationContext().registerReceiver(new TaskBroadcastReceiver(instance),
                    new IntentFilter(IntentUtil.ACTION_MESSAGE));
        }
        return instance;
    }

    public void onMessage(Intent message) {
        // volatile so that getLastMessage on another thread sees the newest intent; only the last
        // one is kept.
        lastMessage = message;
        Logger.d(TAG, "message id=" + message.getStringExtra("id") + " type=" + message.getStringExtra("type")
                + " source=" + message.getStringExtra(IntentUtil.EXTRA_SOURCE));
    }

    public Intent getLastMessage() {
        return lastMessage;
    }
}
