/*
 * Listens for the SDK switch-configuration broadcast. When the action matches the one ConfigCenter
 * maps to "mtopsdk_android_switch", it queues a SwitchConfigParseTask on the executor, so parsing
 * runs off the receiver's thread.
 */
package mtopsdk.mtop.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

import unnamed.ConfigCenter;
import unnamed.ExecutorHelper;
import unnamed.SwitchConfigParseTask;

public class SwitchConfigReceiver extends BroadcastReceiver  {
	private static final String TAG = "mtopsdk.SwitchConfigReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String actionName = intent.getAction();
			if (StringUtils.isBlank(actionName)) {
				return;
			}
			// The comparison ignores case; actions that do not match are dropped without logging.
			if (actionName.equalsIgnoreCase(ConfigCenter.getInstance().getIntentActionName("mtopsdk_android_switch"))) {
				TBSdkLog.i(TAG, "[onReceive]  received  broadcast. actionName=" + actionName);
				submitSwitchConfigParse();
			}
		}
	}



	/**
	 * The task is given this receiver instance; the method returns as soon as the task is
	 * submitted, before parsing finishes.
	 */
	private void submitSwitchConfigParse() {
		// 提交异步任务线程解析开关配置数据
		ExecutorHelper.submit(new SwitchConfigParseTask(this));
		if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
			TBSdkLog.i(TAG, "[parseSdkSwitchConfigBroadcast]submit parseSdkSwitchConfigBroadcast task to ThreadPool");
		}
	}
}
