/*
 * Connects H5 pages to the native session implementation registered in WVStandardSessionService.
 * Static methods push login and logout events into a web view, and execute dispatches four action
 * names. Each call reads the registered session again and does nothing, or returns false or null,
 * when none is registered.
 */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVWebView;

public class WVStandardSessionCenter extends WVApiPlugin 
{
	/**
	 * Public and not final, so reassigning either value changes the event name fired by the static
	 * methods.
	 */
	public static String LOGIN_NOTIFY = "nativeLoginSynH5";
	public static String LOGINOUT_NOTIFY = "nativeLogoutSynH5";
	
	public WVStandardSessionCenter() 
	{
	}
	
	public static void nativeLoginSynH5(String data, WVWebView webview) {
		WVCallBackContext.fireEvent(webview, LOGIN_NOTIFY, data);
	}
	
	public static void nativeLogoutSynH5(String data, WVWebView webview) {
		WVCallBackContext.fireEvent(webview, LOGINOUT_NOTIFY, data);
	}
	
	/**
	 * 返回是否登录，true是登录了，false是未登录
	 * @return true/false
	 */
	public boolean isNativeLogin() {
		// With no session registered the result is false, so execute reports the string "false".
		return WVStandardSessionService.getWVStandardSession()!=null?WVStandardSessionService.getWVStandardSession().isNativeLogin():false;
	}
	
	/**
	 * 返回native的sessionid
	 * @return sid/null
	 */
	public String getNativeSession() {
		return WVStandardSessionService.getWVStandardSession()!=null?WVStandardSessionService.getWVStandardSession().getNativeSession():null;
	}
	
	
	/**
	 * H5登录后调用
	 *
	 * @param params 登录参数
	 */
	public void h5LoginSynNative(String params, WVCallBackContext callback) {
		if(WVStandardSessionService.getWVStandardSession()!=null){
			// The callback is not used here, so the login and logout actions do not report success
			// through it.
			WVStandardSessionService.getWVStandardSession().h5LoginSynNative(true, params);
		}
	}
	
	/**
	 * H5登出后调用
	 *
	 * @param params 登出参数
	 */
	public void h5LogoutSynNative(String params, WVCallBackContext callback) {
		if(WVStandardSessionService.getWVStandardSession()!=null){
			WVStandardSessionService.getWVStandardSession().h5LogoutSynNative(true, params);
		}
	}

	@Override
	public boolean execute(String action, String params, WVCallBackContext callback) {
		// Starts true so that each recognised action reports handled; only an unknown action sets
		// it to false.
		boolean ret = true;
		if("isNativeLogin".equals(action)){
			callback.success(String.valueOf(isNativeLogin()));
		}else if("getNativeSession".equals(action)){
			callback.success(getNativeSession());
		}else if("h5LogoutSynNative".equals(action)){
			h5LogoutSynNative(params, callback);
		}else if("h5LoginSynNative".equals(action)){
			h5LoginSynNative(params, callback);
		}else{
			ret = false;
		}
		return ret;
	}
	
	
}
