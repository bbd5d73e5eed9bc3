/*
 * Lazily created singleton that wires up a runtime receiver for upload-switch broadcasts.
 * initUploadConfigReceiver adds the "mtopsdk_upload_switch" key to ConfigCenter's action mapping,
 * reads back the action name and registers an inner receiver for it on the global context. When a
 * matching broadcast arrives, that receiver calls back into the manager to queue an
 * UploadSwitchConfigParseTask. No broadcast is handled until initUploadConfigReceiver has run with
 * a non-null context and a non-blank action.
 */
package mtopsdk.mtop.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

import unnamed.ConfigCenter;
import unnamed.ExecutorHelper;
import unnamed.SdkContext;
import unnamed.UploadSwitchConfigParseTask;

public class UploadSwitchConfigManager {
	private final String TAG = "mtopsdk.UploadSwitchConfigManager";
	/**
	 * Holds the receiver created by the latest initUploadConfigReceiver call; it stays null until
	 * that call gets past the context and action checks.
	 */
	private static UploadSwitchConfigReceiver uploadSwitchConfigReceiver = null;

	public static UploadSwitchConfigManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private UploadSwitchConfigManager() {
	}

	/**
	 * The holder class is initialised on the first getInstance call, so the instance is created
	 * lazily, and class initialisation makes its creation thread-safe.
	 */
	static class InstanceHolder {
		private static UploadSwitchConfigManager INSTANCE = new UploadSwitchConfigManager();

		private InstanceHolder() {
		}
	}

	/**
	 * 初始化上传开关配置信息接收广播
	 */
	public void initUploadConfigReceiver() {
		try {
			// The key is added first because the lookup further down reads the action name for
			// this same key.
			ConfigCenter.getInstance().addIntentActionNameMapping(new String[]{"mtopsdk_upload_switch"});
			Context context = SdkContext.getInstance().getGlobalContext();
			if (context == null) {
				TBSdkLog.e(TAG, "[initUploadConfigReceiver] Context is null");
				return;
			}
			String actionName = ConfigCenter.getInstance().getIntentActionName("mtopsdk_upload_switch");
			if (StringUtils.isBlank(actionName)) {
				TBSdkLog.e(TAG, "[initUploadConfigReceiver] actionName is blank");
				return;
			}
			IntentFilter switchFilter = new IntentFilter(actionName);

			uploadSwitchConfigReceiver = new UploadSwitchConfigReceiver();
			context.registerReceiver(uploadSwitchConfigReceiver, switchFilter);
			if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
				TBSdkLog.i(TAG, "[initUploadConfigReceiver]registerSwitchConfigReceiver succeed.actionName=" + actionName);
			}
		} catch (Throwable e) {
			TBSdkLog.e(TAG, "[initUploadConfigReceiver]registerSwitchConfigReceiver failed ---" + e.toString());
		}
	}

	/**
	 * The receiver is a non-static inner class so that it can reach the enclosing manager's
	 * private submit method.
	 */
	class UploadSwitchConfigReceiver extends BroadcastReceiver {
		private final String TAG = "mtopsdk.UploadSwitchConfigReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String actionName = intent.getAction();
				if (StringUtils.isBlank(actionName)) {
					return;
				}
				if (actionName.equalsIgnoreCase(ConfigCenter.getInstance().getIntentActionName("mtopsdk_upload_switch"))) {
					TBSdkLog.i(TAG, "[onReceive]  received  broadcast. actionName=" + actionName);
					submitUploadSwitchConfigParse();
				}
			}
		}
	}

	/**
	 * The task receives the manager itself, not the receiver that triggered it.
	 */
	private void submitUploadSwitchConfigParse() {
		// 提交异步任务线程解析开关配置数据
		ExecutorHelper.submit(new UploadSwitchConfigParseTask(this));
		if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
			TBSdkLog.i(TAG, "[parseUploadSwitchConfigBroadcast]submit UploadSwitchConfigBroadcast task to ThreadPool");
		}
	}
}
