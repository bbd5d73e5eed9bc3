/*
 * Bridges notifications between pages and native code: postNotificationToJS fires a named event
 * into a web view, and execute routes the "postNotificationToNative" action to the event service
 * with id 3003.
 */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.WVWebView;

public class WVStandardPushCenter extends WVApiPlugin {

	public static void postNotificationToJS(WVWebView webview, String name, String data) {
		WVCallBackContext.fireEvent(webview, name, data);
	}
	
	public void postNotificationToNative(String params, WVCallBackContext callback) {
		// 3003: H5 to native event
		WVEventService.getInstance().onEvent(3003, params, callback);
	}

	@Override
	public boolean execute(String action, String params, WVCallBackContext callback) {
		boolean ret = false;
		// Any other action name returns false without touching the callback.
		if("postNotificationToNative".equals(action)){
			postNotificationToNative(params, callback);
			ret = true;
		}
		return ret;
	}
}
