/*
 * Filters incoming agoo message intents and forwards them. An intent passes if its component
 * package is empty or matches this app, it carries an agooType, and it has a non-empty id and
 * body. A passing intent is copied with its action, extras and package, gets the agooType as a
 * "type" extra, and goes to IntentUtil.sendOtherMessage under the "cmns" label.
 */
package com.taobao.yunos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.android.agoo.intent.IntentUtil;

import pnf.this_.object.does.not.Exist;

public class CmnsBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "CmnsBroadcastReceiver";

	@Override
	public final void onReceive(Context context, Intent onMessageIntent) {
		Exist.b(Exist.a() ? 1 : 0);

		if (context == null || onMessageIntent == null) {
			return;
		}

		try {
			String id = onMessageIntent.getStringExtra("id");
			String agooType = onMessageIntent.getStringExtra("agooType");
			String body = onMessageIntent.getStringExtra("body");
			// If the intent has no component, getComponent() returns null. The exception that
			// follows is caught below and the message is dropped.
			String pkg = onMessageIntent.getComponent().getPackageName();
			
			if(!TextUtils.isEmpty(pkg)  && !pkg.equals(context.getPackageName())){
				return;
			}

			if (TextUtils.isEmpty(agooType)) {
				return;
			}

			if (TextUtils.isEmpty(id) || TextUtils.isEmpty(body)) {
				return;
			}
			
			// 复制原Intent，附加type后转发
		    Intent showIntent = new Intent();
		    showIntent.setAction(onMessageIntent.getAction());
		    showIntent.putExtras(onMessageIntent.getExtras());
		    showIntent.setPackage(onMessageIntent.getPackage());
		    // Intent.getExtras returns a copy of the bundle, so the added "type" takes effect only
		    // after it is put back on the next line.
		    Bundle bundle = showIntent.getExtras();
		    bundle.putString("type", agooType);
		    showIntent.putExtras(bundle);
		    IntentUtil.sendOtherMessage(context, showIntent, "cmns");

		} catch (Throwable e) {
			// Any failure, including a null extras bundle, is logged at debug level and the intent
			// is not forwarded.
			Log.d(TAG, "cmns onReceive error=" + e);
		}
	}

}
