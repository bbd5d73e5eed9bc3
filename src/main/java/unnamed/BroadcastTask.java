package unnamed;

import android.content.Intent;

import org.android.agoo.message.AbsMessage$1;

/**
 * Hands a copied agoo message broadcast to the message handler that registered the receiver.
 */
public class BroadcastTask implements Runnable {

    private final AbsMessage$1 receiver;
    private final Intent message;

    public BroadcastTask(AbsMessage$1 receiver, Intent message) {
        this.receiver = receiver;
        this.message = message;
    }

    @Override
    public void run() {
        receiver.listener.onMessage(message);
    }
}
