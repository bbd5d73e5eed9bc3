/*
 * Process-wide singleton that resolves a module url through WapModule and then opens the given
 * activity class with the result. gotoModule stores the context, target class and optional params
 * in fields and asks WapModule for the real url with itself as listener. callback later uses those
 * fields to start the activity or show an error toast. Because the fields are shared, each
 * gotoModule should receive its callback before the next call. addRule parses and stores rule
 * content through a new WapRuleParser.
 */
package android.taobao.windvane.module;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.h5UrlPlugin.WVH5UrlPluginModelInterface;
import android.taobao.windvane.h5UrlPlugin.WVH5UrlPluginRuleModel;
import android.taobao.windvane.module.rule.WapRuleParser;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.ParamsParcelable;
import android.widget.Toast;

public class WapPlugin implements WVH5UrlPluginModelInterface, WapModuleListener {
	
	private static WapPlugin wapPlugin;
	
	private WapModule wapModule;
	private Context context;
	private Class<?> cls;
	private ParamsParcelable params;
	
	public static synchronized WapPlugin getInstance() {
		if(wapPlugin == null) {
			wapPlugin = new WapPlugin();
		}
		return wapPlugin;
	}
	
	private WapPlugin() {
	}
	

	
	@Override
	public void gotoModule(Context context, String url, Class<?> cls) {
		gotoModule(context, url, cls, null);
	}
	
	@Override
	public void gotoModule(Context context, String url, Class<?> cls, ParamsParcelable params) {
		this.cls = cls;
		this.context = context;
		this.params = params;
		if (wapModule == null) {
			// WapModule is created once, from the application context, and reused for later calls.
			wapModule = new WapModule((Application)context.getApplicationContext());
		}
		wapModule.getRealUrl(url, this);
	}

	
	/**
	 * The target activity receives the url and data as URL and DATA extras, plus PARAMS when set;
	 * a missing activity is only logged.
	 */
	private void jumpTo(String url, byte[] data) {
		Intent intent = new Intent(); 
		intent.setClass(context, cls);
		intent.putExtra("URL", url);
		intent.putExtra("DATA", data);
		if(params != null) {
			intent.putExtra("PARAMS", params);
		}
		try {
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			TaoLog.e("WapPlugin", "ActivityNotFoundException, jumpTo module fail. cls: " + cls.getName() + ";url: " + url);
		}
	}
	
	/**
	 * Returns null when saving fails, including JSON and token errors, since every exception is
	 * caught and printed.
	 */
	public WVH5UrlPluginRuleModel addRule(String module, String content) {
		WapRuleParser parser = new WapRuleParser();
		WVH5UrlPluginRuleModel model = null;
		try {
			model = parser.saveRule(module, content);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}


	@Override
	public void callback(String moduleName, String url, byte[] data, int resCode, String errorDiscription){
		// resCode 1: 成功, 0: 模块不存在
		if(resCode == 1 && url != null) {
			if(TaoLog.getLogStatus())
				TaoLog.d("WapPlugin", "gotoModule module success. moduleName: " + moduleName + ";url: " + url);
			jumpTo(url, data);
		}
		
		// resCode 0 shows a toast; a resCode of 1 with a null url, or any other code, starts
		// nothing.
		if(resCode == 0) {
			if(TaoLog.getLogStatus())
				TaoLog.w(
					"WapPlugin", 
					"gotoModule module not exist. moduleName: " + moduleName + ";url: " + url + ";resCode: " 
					+ resCode + ";errorDiscription: " + errorDiscription
				);
			Toast.makeText(context, "对不起，系统出现异常", Toast.LENGTH_SHORT).show();
		}
		// Clearing the context releases the caller after each result, so gotoModule must set it
		// again before the next callback.
		context = null;
	}

}
