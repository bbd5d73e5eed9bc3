/*
 * Sets up the platform cookie managers and offers cookie get and set by URL that ignore empty
 * input. On API level 10 only, it uses reflection to swap the hidden WebSyncManager handler inside
 * CookieSyncManager for a SyncHandler. That SyncHandler writes cookies from memory to storage
 * every five minutes and then reschedules itself. onCreate must run first so that
 * CookieSyncManager.getInstance has an instance to patch. SYNC_MESSAGE is shared state: the patch
 * copies the framework's own message code into it, and SyncHandler uses it to filter messages.
 */
package android.taobao.windvane;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.thread.WVThreadPool;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 处理WebView中cookie的相关, 统一管理cookie的获取和设置
 */
public class WVCookieManager {
	private static final String TAG = "WVCookieManager";
	/**
	 * Default code, used only until tweakWebSyncHandler reads the framework's value by reflection.
	 */
	static int SYNC_MESSAGE = 101;
	/**
	 * 1000 * 60 * 5 = 300000 ms, so cookies are flushed every five minutes.
	 */
	static int SYNC_LATER_INTERVAL = 1000 * 60 * 5; 
	
	/**
	 * 创建CookieManager
	 * @param context
	 */
	public static void onCreate(Context context) {
		// Creates the singleton that the later reflection reads and patches through
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(context);
		// The handler swap is applied only when the level equals GINGERBREAD_MR1 exactly, not on
		// levels above it.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
			tweakWebSyncHandler();
		}
		CookieManager.getInstance().setAcceptCookie(true);
	}
	
	/**
	 * 根据指定url获取cookie值
	 * @param url
	 * @return
	 */
	public static String getCookie(String url) {
		// A null or empty URL returns null without asking CookieManager.
		return !TextUtils.isEmpty(url) ? CookieManager.getInstance().getCookie(url) : null;
	}
	
	/**
	 * 向指定url设置cookie
	 * @param url
	 */
	public static void setCookie(String url, String value) {
		// The call is dropped silently unless the URL is non-empty and the value is non-null; an
		// empty value is still passed on.
		if(!TextUtils.isEmpty(url) && value != null) {
			CookieManager.getInstance().setCookie(url, value);
		}
	}
	
	/**
	 * 替换系统 WebSyncManager 的 SyncHandler，定时把 Cookie 写入存储。
	 * 
	 * 思路：1，取出 syncHandler; 2, remove SyncHandler 里面和 syncHandler 相关的 Message; 3, 重新构造一个Handler，并把它替换 CookieSyncManager mHander;
	 *  4,最后 sendMessageDelayed，等待写cookie.
	 */
	private static void tweakWebSyncHandler() {
		// Runs on the thread pool because the retry loop below sleeps.
		WVThreadPool.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				try {
					/** package android.Webkit.WebSyncManager.SYNC_MESSAGE **/
					Field syncMessageField = Class
							.forName("android.webkit.WebSyncManager")
							.getDeclaredField("SYNC_MESSAGE");
					
					syncMessageField.setAccessible(true);
					// Overwrites the static code, so removeMessages and SyncHandler's filter both
					// use the framework's message code.
					SYNC_MESSAGE = (Integer) syncMessageField.get(null);
					
					/** package android.Webkit.WebSyncManager.mHander **/
					Field handlerField = Class.forName(
							"android.webkit.WebSyncManager").getDeclaredField(
							"mHandler");
					
					handlerField.setAccessible(true);
					Handler syncHandler = (Handler) handlerField.get(CookieSyncManager.getInstance());
					// Polls up to five times with 300 ms sleeps (about 1.5 s in total), because
					// the handler may not exist yet.
					int tries = 0;
					while(tries < 5){
						if(syncHandler != null){
							TaoLog.d(TAG, "tweakWebSyncHandler sys handler is create success."+tries);
							break;
						}
						Thread.sleep(300);
						syncHandler = (Handler) handlerField.get(CookieSyncManager.getInstance());
						tries++;
					}
					
					if(syncHandler == null ){
						TaoLog.d(TAG, "tweakWebSyncHandler sys handler is not create.");
						return;
					}
				
					/** 
					 * remove 所有WebSyncManager.SyncHandler的构造方法传入 looper后安排得消息
					 */
					syncHandler.removeMessages(SYNC_MESSAGE);
					
					/**
					 *  
					 * WebSyncManager 的构造方法，传入的是 CookieSyncManager 里面的 looper
					 */
					
					SyncHandler mySyncHandler = new SyncHandler(syncHandler.getLooper());
					// Pending sync messages were already removed from the old handler. The new
					// handler shares its looper, so later framework posts reach SyncHandler on the
					// same thread.
					handlerField.set(CookieSyncManager.getInstance(), mySyncHandler);
					
					 /**
	  			      * 安排一条延时消息到一定时间后写Cookie
	  			      */
	    	    	mySyncHandler.sendMessageDelayed(mySyncHandler
	    	    			.obtainMessage(SYNC_MESSAGE),
	    	    			SYNC_LATER_INTERVAL);
	    	    	TaoLog.v(TAG, "tweakWebSyncHandler syncHandler: "+syncHandler);
			   } catch (Throwable throwable) { 
	    		   // Any reflection or interrupt failure is logged and swallowed, and the swap may
	    		   // be left unapplied.
	    		   TaoLog.e(TAG, "tweakWebSyncHandler exception: "+throwable);
			   } //end catch
			}
			
    	});  
    }   
	
	 /**
     * 替换系统 SyncHandler 的自定义 Handler
     */
    static class SyncHandler extends Handler { 
    	/**
    	 * Takes the looper of the handler it replaces, so syncing stays on the same thread.
    	 */
    	public SyncHandler(Looper looper){
    		super(looper);
    	}
    	
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override   
        public void handleMessage(Message msg) {     
    		// Messages with any other code are ignored and do not reschedule.
    		if (msg.what != SYNC_MESSAGE) {
    			return;
    		}
    		
    		TaoLog.v("SyncHandler", "*** WebSyncManager sync *** handle message: "+msg.what);
			
    		try {
				/** 
				 * 写Cookie到 sqlite
				 */
    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {	
    				// Invokes the hidden method on the CookieSyncManager instance, which the
    				// swapped field belongs to.
    				Method syncFromRamToFlash = Class.forName(
					"android.webkit.WebSyncManager").getDeclaredMethod(
					"syncFromRamToFlash");
			
    				syncFromRamToFlash.setAccessible(true);
			
    				syncFromRamToFlash.invoke(CookieSyncManager.getInstance());
    			} //end if
 			} catch (Throwable throwable) {   
 				// Even after a failure the code below queues the next round, so flushes keep
 				// repeating every SYNC_LATER_INTERVAL.
 				TaoLog.e("SyncHandler", "handleMessage exception: "+throwable);
 			} //end catch
    			
    		/** 
    		 * 写下一轮Cookie 到 sqlite
    		 */
    		sendMessageDelayed(obtainMessage(SYNC_MESSAGE), SYNC_LATER_INTERVAL);
        } //end method  handleMessage
    } //end class
} //end class
