/*
 * Static registry that any caller can reach: it holds one cache implementation and one security
 * handler, each replaced on every register call, plus a list of event handlers that only grows.
 * getEventCallbacks returns that same list object, so callers see and can change later
 * registrations.
 */
package android.taobao.windvane.cache;

import java.util.ArrayList;

public class WVURLCacheService {
	private static WVURLCacheInterface mWVURLCache;
	private static ArrayList<WVURLCacheProcessEventHandler> mEventCallbacks = new ArrayList<WVURLCacheProcessEventHandler>();
	private static WVURLSecurityHandler mSecurityHandler;
	
	public static WVURLCacheInterface getWVURLCache() {
		return mWVURLCache;
	}
	
	public static void registerURLCacheRuleHandler(WVURLCacheInterface i) {
		mWVURLCache = i;
	}
	
	public static ArrayList<WVURLCacheProcessEventHandler> getEventCallbacks() {
		return mEventCallbacks;
	}
	

	public static void registerCacheProcesssEventHandler(WVURLCacheProcessEventHandler callback) {
		// Handlers are appended in call order, and registering the same handler twice adds it
		// twice.
		mEventCallbacks.add(callback);
	}

	public static WVURLSecurityHandler getURLCacheSecurityHandler() {
		return mSecurityHandler;
	}

	public static void registerURLCacheSecurityHandler(WVURLSecurityHandler securityHandler) {
		mSecurityHandler = securityHandler;
	}
}
