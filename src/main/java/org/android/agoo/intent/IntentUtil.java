package org.android.agoo.intent;

import android.content.Context;
import android.content.Intent;

/**
 * agoo 消息的广播: a message from another push channel is passed on, within the app, as an agoo
 * message broadcast naming the channel it came from.
 */
public class IntentUtil {

    public static final String ACTION_MESSAGE = "org.android.agoo.intent.action.MESSAGE";
    public static final String EXTRA_SOURCE = "source";

    /**
     * Changes the given intent in place: its action is replaced and any earlier source extra is
     * overwritten.
     */
    public static void sendOtherMessage(Context context, Intent intent, String source) {
        intent.setAction(ACTION_MESSAGE);
        // The package limits the broadcast to this app, where AbsMessage registers its receiver
        // for ACTION_MESSAGE.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SOURCE, source);
        context.sendBroadcast(intent);
    }
}
