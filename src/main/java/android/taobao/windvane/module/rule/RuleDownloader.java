/*
 * Runnable that synchronously fetches a module's rule config from the url ApiUrlManager builds for
 * that module. It then hands the body, headers and token to a WebListener.
 */
package android.taobao.windvane.module.rule;

import android.taobao.windvane.connect.ApiUrlManager;
import android.taobao.windvane.connect.HttpConnector;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.util.TaoLog;

import java.util.Map;

public class RuleDownloader implements Runnable {
	private final static String TAG = "RuleDownloader";
	
	private WebListener listener;
	private String url;
	private int token;
	private String moduleName = null;

	/**
	 * @param moduleName	模块名
	 * @param listener		回调监听器
	 * @param token			回调标识
	 */
	public RuleDownloader(String moduleName, WebListener listener, int token) {
		this.listener = listener;
		this.token = token;
		this.moduleName = moduleName;
		this.url = ApiUrlManager.getWapModuleConfigUrl(moduleName);
	}
	
	@Override
	public void run () {
		if(TaoLog.getLogStatus())
			TaoLog.d(TAG, "url=" + url + ";token" + token);
		HttpResponse responseParam = new HttpConnector().syncConnect(url);

		Map<String, String> header = responseParam.getHeaders();
		// The module name is written into the response header map so the listener knows which
		// module the data belongs to; put needs that map to be mutable.
		header.put(ModuleRule.MODULE_NAME, moduleName);
		byte[] data = null;
		// On a failed response data stays null, which ModuleRule reports as an unknown error.
		if (responseParam.isSuccess()) {
			data = responseParam.getData();
		}
		
		synchronized (this) {
			if(listener != null) {
				listener.callback(data, header, token);
			}
		}
		// Dropping the listener means a second run reaches no callback.
		listener = null;
	}

}
