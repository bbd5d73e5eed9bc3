/*
 * Serves module rules from WapRuleParser's cache, downloads them with RuleDownloader on the thread
 * pool, and reports async results to a listener on the main thread. getRuleInfo answers
 * synchronously from memory or storage and starts a silent refresh (token 5) when the stored rule
 * is older than six hours. On a miss it falls back to the registered rule handler. getRuleInfoAync
 * starts a download with token 4 unless one for that module is already tracked in mThreadSet.
 * callback saves the rule, untracks the module and, unless silent, posts a result code.
 */
package android.taobao.windvane.module.rule;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.h5UrlPlugin.RuleTokenException;
import android.taobao.windvane.h5UrlPlugin.WVH5UrlPluginRuleModel;
import android.taobao.windvane.h5UrlPlugin.WVH5UrlPluginService;
import android.taobao.windvane.thread.WVThreadPool;
import android.taobao.windvane.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;

public class ModuleRule implements Handler.Callback, WebListener {
	private final static String TAG = "ModuleRule";
	
	public final static int RULE_SUCCESS = 0;
	public final static int RULE_ERROR_UNKNOW = 1;
	public final static int RULE_ERROR_TOKEN = 2;
	
	/**
	 * Bound to the main looper, so handleMessage and every listener call run on the UI thread.
	 */
	private Handler mHandler;
	private WapRuleParser mParser = null;
	/**
	 * Module names with a download in flight; accessed under this object's monitor.
	 */
	private HashSet<String> mThreadSet;
	/**
	 * Only one listener is kept; each getRuleInfoAync call replaces it, so a later result goes to
	 * the most recent listener.
	 */
	private RuleInfoListener mListener;
	
	public static final String MODULE_NAME = "moduleName";
	
	public ModuleRule(Application context){
		mParser = new WapRuleParser();
		mThreadSet = new HashSet<String>();
		mHandler = new Handler(Looper.getMainLooper(), this);
	}
	
	public WVH5UrlPluginRuleModel getRuleInfo(String moduleName) {
		WVH5UrlPluginRuleModel model = null;
		
		if(moduleName == null) {
			return model;
		}
		
		do {
			model = mParser.getRule(moduleName);
			if(model != null) {
				// A stale cached rule is still returned; the refresh only updates the cache and
				// storage for later calls.
				if(mParser.isRuleNeedUpdate(moduleName)) {
					// token 5: 后台静默更新，不回调监听器
					WVThreadPool.getInstance().execute(new RuleDownloader(moduleName,this, 5));
				}
				break;
			}

			// The fallback handler's result is returned as is, possibly null.
			if(WVH5UrlPluginService.isRegisteredH5UrlPluginRuleHandler()) {
				model = WVH5UrlPluginService.registeredH5UrlPluginRuleHandler().getRuleInfo(moduleName);
			}
		} while (false);
		
		return model;
	}
	
	
	public synchronized void getRuleInfoAync(String moduleName, RuleInfoListener listener) {
		if(!mThreadSet.contains(moduleName)) {
			mThreadSet.add(moduleName);
			WVThreadPool.getInstance().execute(new RuleDownloader(moduleName,this, 4));
		} else{
			if(TaoLog.getLogStatus())
				TaoLog.d(TAG,"getRuleInfoAync-"+moduleName+" thread is running");
		}
		// The listener is replaced even when no new download starts, so it receives the in-flight
		// download's result.
		this.mListener = listener;
	}
	
    public synchronized void destroy() {
    	if(mParser != null) {
    		mParser.destroy();
    	}
    	if(mThreadSet != null) {
    		mThreadSet.clear();
    	}
    }

	@Override
	public void callback(byte[] data, Map<String, String> header, int silent) {
		Message msg = Message.obtain();
		msg.what = RULE_ERROR_UNKNOW;
		// The module name comes from the header map that RuleDownloader fills, not from the
		// response body.
		String module = header != null ? header.get(MODULE_NAME) : null;
		
		try {
			do{
				// A failed HTTP response arrives with null data and keeps RULE_ERROR_UNKNOW.
				if(data == null || header == null) {
					break;
				}
				
				String content = null;
				try {
					content = new String(data, "UTF-8");
					if(TaoLog.getLogStatus())
						TaoLog.d(TAG, "callback. content=" + content + ";silent" + silent);
					if(mParser == null){
						break;
					}
					
					// saveRule returns null for empty or unsuccessful content; that is still sent
					// as RULE_SUCCESS with a null obj, which handleMessage reports as a system
					// error.
					WVH5UrlPluginRuleModel model = mParser.saveRule(module, content);
					msg.what = RULE_SUCCESS;
					msg.obj = model;
				} catch (UnsupportedEncodingException e) {
					msg.what = RULE_ERROR_UNKNOW;
				} catch (JSONException e) {
					TaoLog.e(TAG, "callback error. JSONException: module=" + module + ";content=" + content);
					msg.what = RULE_ERROR_UNKNOW;
				} catch (RuleTokenException e) {
					TaoLog.e(TAG, "callback error. RuleTokenException: module=" + module + ";content=" + content);
					msg.what = RULE_ERROR_TOKEN;
				}

				
			} while (false);
		} finally {
			// Removal happens in finally, so a later getRuleInfoAync can download the module again
			// whatever the outcome.
			synchronized (this) {
				if(mThreadSet != null){
					mThreadSet.remove(module);
				}
			}
			
			// Token 5 refreshes started by getRuleInfo post nothing, so the listener only hears
			// about getRuleInfoAync requests.
			if(silent != 5) {
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		
		// Any what value other than the three result codes returns false.
		switch (msg.what) {
			case RULE_SUCCESS:
				do {
					if(mListener == null) {
						break;
					}
					
					if(msg.obj == null){
						mListener.onRuleGetResult(RULE_ERROR_UNKNOW,"系统错误", "", null);
						break;
					}
					
					WVH5UrlPluginRuleModel model = (WVH5UrlPluginRuleModel)msg.obj;
					mListener.onRuleGetResult(RULE_SUCCESS, "SUCCESS", model.module, model);
				} while(false);
				
				handled = true;
				break;
				
			case RULE_ERROR_UNKNOW:
				do {
					if(mListener == null) {
						break;
					}

					mListener.onRuleGetResult(RULE_ERROR_UNKNOW, "未知错误","", null);
				} while(false);
				
				handled = true;
				break;
				
			case RULE_ERROR_TOKEN:
				do {
					if(mListener == null) {
						break;
					}

					mListener.onRuleGetResult(RULE_ERROR_TOKEN, "数据校验出错","", null);
				} while(false);
				
				handled = true;
				break;
		}
		return handled;
	}
}
