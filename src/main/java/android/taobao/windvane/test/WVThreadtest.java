/*
 * Logs a labelled line with the name of the current thread for each known event id it receives,
 * showing which thread delivers each event. Ids it does not list produce no output.
 */
package android.taobao.windvane.test;

import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.util.TaoLog;

public class WVThreadtest implements WVEventListener {

	@Override
	public WVEventResult onEvent(int id, WVEventContext eventContext, Object... obj) {
		// Ids 1001 to 1007 carry page-loading labels, from PAGE_Started through
		// PAGE_onLoadResource.
		if(id==1001){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_Started Thread name ="+Thread.currentThread().getName());
		}else if(id==1002){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_Finished Thread name ="+Thread.currentThread().getName());
		}else if(id==1003){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_OverrideUrlLoading Thread name ="+Thread.currentThread().getName());
		}else if(id==1004){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_InterceptRequest Thread name ="+Thread.currentThread().getName());
		}else if(id==1005){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_ReceivedError Thread name ="+Thread.currentThread().getName());
		}else if(id==1006){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_ReceivedSslError Thread name ="+Thread.currentThread().getName());
		}else if(id==1007){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onLoadResource Thread name ="+Thread.currentThread().getName());
		}else if(id==2001){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onConsoleMessage Thread name ="+Thread.currentThread().getName());
		}else if(id==2002){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onJsConfirm Thread name ="+Thread.currentThread().getName());
		}else if(id==2003){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onJsPrompt Thread name ="+Thread.currentThread().getName());
		}else if(id==2004){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onProgressChanged Thread name ="+Thread.currentThread().getName());
		}else if(id==2005){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onReceivedTitle Thread name ="+Thread.currentThread().getName());
		}else if(id==2006){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onCreateWindow Thread name ="+Thread.currentThread().getName());
		}else if(id==2007){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onCloseWindow Thread name ="+Thread.currentThread().getName());
		}else if(id==2008){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onJsAlert Thread name ="+Thread.currentThread().getName());
		}else if(id==3001){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onPause Thread name ="+Thread.currentThread().getName());
		}else if(id==3002){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_onResume Thread name ="+Thread.currentThread().getName());
		}else if(id==3002){
			TaoLog.d("ThreadTest", "WVEventId.PAGE_destroy Thread name ="+Thread.currentThread().getName());
		}else if(id==3003){
			TaoLog.d("ThreadTest", "WVEventId.H5TONATIVE_EVENT Thread name ="+Thread.currentThread().getName());
		}else if(id==3004){
			TaoLog.d("ThreadTest", "WVEventId.NATIVENOTIFYH5TOLOGIN Thread name ="+Thread.currentThread().getName());
		}
		// Returns null for every id, handled or not, so this listener never supplies a result.
		return null;
	}

}
