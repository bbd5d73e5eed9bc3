package unnamed;

import android.content.Intent;

import org.android.agoo.message.TaskBroadcastReceiver;

/**
 * Hands a copied agoo message broadcast to the message handler that registered the receiver.
 */
public class BroadcastTask implements Runnable {

    private final TaskBroadcastReceiver receiver;
    private final Intent message;

    public BroadcastTask(TaskBroadcastReceiver receiver, Intent message) {
        this.receiver = receiver;
        this.message = message;
    }

    @Override
    public void run() {
        // The handler is the AbsMessage given to the receiver. It gets the copy, not the original
        // broadcast.
        receiver.listener.onMessage(message);
    }
}
