/*
 * Receives broadcasts for an AbsMessage listener and hands their handling to TaskExecutor.
 * onReceive builds a fresh Intent from any ordered-broadcast result extras, then the incoming
 * extras, package and action, and queues a BroadcastTask holding this receiver and that copy.
 */
package org.android.agoo.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import pnf.this_.object.does.not.Exist;

import unnamed.AbsMessage;
import unnamed.BroadcastTask;
import unnamed.Logger;
import unnamed.TaskExecutor;

public class TaskBroadcastReceiver extends BroadcastReceiver {

	public final AbsMessage listener;

	public TaskBroadcastReceiver(AbsMessage absMessage) {
		this.listener = absMessage;
	}

	// Copies the broadcast into a new intent and hands it to the task executor.
	@Override
	public final void onReceive(Context context, Intent intent) {
		Exist.b(Exist.a() ? 1 : 0);
		try {
			Intent copy = new Intent();
			if(this.isOrderedBroadcast()) {
				Bundle resultExtras = this.getResultExtras(true);
				if(resultExtras != null) {
					copy.putExtras(resultExtras);
					// Clearing the result extras after copying them stops them from passing to
					// later receivers in the ordered chain.
					this.setResultExtras(null);
				}
			}

			if(intent.getExtras() != null) {
				// These extras are merged after the result extras, so a key present in both keeps
				// the intent's value.
				copy.putExtras(intent.getExtras());
			}

			String packageName = intent.getPackage();
			if(!TextUtils.isEmpty(packageName)) {
				copy.setPackage(packageName);
			}

			if(!TextUtils.isEmpty(intent.getAction())) {
				copy.setAction(intent.getAction());
			}

			TaskExecutor.startRunnable(new BroadcastTask(this, copy));
		}
		catch(Throwable e) {
			Logger.d("AbsMessage", "taskBroadcastReceiver onReceive error=" + e);
		}
	}
}
