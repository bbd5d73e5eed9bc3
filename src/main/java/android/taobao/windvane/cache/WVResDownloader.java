/*
 * Runnable that fetches one resource URL. It uses the network proxy when the proxy reports SPDY
 * support for the URL, and falls back to plain HTTP when the proxy returns nothing or a status
 * other than 200 or 304. If a performance monitor is registered, it receives timing and status.
 * Then body, headers and the LockObject go to the listener once. Failures on the HTTP path set
 * lock.result to -1.
 */
package android.taobao.windvane.cache;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.connect.HttpConnector;
import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.connect.IResponse;
import android.taobao.windvane.connect.WVNetWorkProxy;
import android.taobao.windvane.connect.WebListenerEx;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.monitor.WVPerformanceMonitorInterface;
import android.taobao.windvane.thread.LockObject;
import android.taobao.windvane.util.TaoLog;

import java.net.HttpURLConnection;
import java.util.Map;

public class WVResDownloader implements Runnable {
	private String url;
	private Map<String, String> httpHeaders;
	private WebListenerEx listener;
	private LockObject lock;
	
	private static String TAG = "WVResDownloader";
	/**
	 * Static, so listener callbacks from concurrent downloads in any instance run one at a time.
	 */
	private static Object slock = new Object();
	
	public WVResDownloader(String url, Map<String, String> httpHeaders, WebListenerEx listener, LockObject lock, String pageurl) {
		this.listener = listener;
		this.url = url;
		this.httpHeaders = httpHeaders;
		this.lock = lock;
	}

	@Override
	public void run() {
		// The measured time covers whichever path ran, including an HTTP fallback after SPDY.
		long start = System.currentTimeMillis();
		ResponseData responseData;
		if(WVNetWorkProxy.getInstance().getNetWorkProxy() != null
				&& WVNetWorkProxy.getInstance().getNetWorkProxy().isSupportSpdy(GlobalConfig.context, url)) {
			responseData = requestBySpdy(url);
		} else {
			responseData = requestByHttp(url);
		}
		long end = System.currentTimeMillis();
		long time = end - start;
		if(WVMonitorService.getPerformanceMonitor() != null){
			WVMonitorService.getPerformanceMonitor().didResourceStartLoadAtTime(url, start);
			WVMonitorService.getPerformanceMonitor().didResourceFinishLoadAtTime(url, end);
			WVMonitorService.getPerformanceMonitor().didGetResourceStatusCode(url, responseData.httpCode, 1, responseData.header, responseData.mNetstat, 0);
		}
		synchronized (slock) {
			if(listener != null) {
				listener.callback(responseData.data, responseData.header, 1, lock);
			}		
		}
		
		// Cleared after the callback, so running the same instance again does not notify the
		// listener twice.
		listener = null;
		// isHttp is set false only when SPDY succeeds; a fallback keeps the default true.
		String netType = responseData.isHttp ? "Http" : "Spdy";
		if(TaoLog.getLogStatus()){
			TaoLog.d(TAG, "NetWorkType: " + netType + "   url ："+url + "   cost time: "+time);
		}
	}
	
	private ResponseData requestByHttp(String url){
		ResponseData responseData =  new ResponseData();
		HttpRequest httpRequest = new HttpRequest(url);
		httpRequest.setHeaders(httpHeaders);
		// Redirects are followed.
		httpRequest.setRedirect(true);
		HttpResponse response = new HttpConnector().syncConnect(httpRequest);
		if(response != null ){
			responseData.header = response.getHeaders();
			// The requested URL is stored under the "url" header key for the listener.
			responseData.header.put("url", url) ;
			responseData.httpCode = response.getHttpCode();
		}
		// Only 200 and 304 count as success. For example, a 404, or -1 when no response came back,
		// marks the lock failed and leaves data null.
		if(responseData.httpCode != HttpURLConnection.HTTP_OK
				&& responseData.httpCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
				if(lock != null) {
					lock.result = -1;
				}
				
				TaoLog.d(TAG, "http error url : " +url +"httpCode:"+responseData.httpCode +"\n"+" Header:" +responseData.header);
		}  else {
			// Stores the status as text, for example "304", under "response-code".
			responseData.header.put("response-code", String.valueOf(responseData.httpCode));
			responseData.data = response.getData();
		} 
		return responseData;
	}
	
	private ResponseData requestBySpdy(String url){
		ResponseData responseData = new ResponseData();
		IResponse wvResourceResponse= WVNetWorkProxy.getInstance()
		      	   .getNetWorkProxy()
		      	   .getWebResourceResponse(GlobalConfig.context,url, httpHeaders, true, false, 1);
		if(wvResourceResponse != null) {
			responseData.httpCode = wvResourceResponse.getStatusCode();
			responseData.header = wvResourceResponse.getHeadersMap(); 
			responseData.header.put("url", url);
			// The same 200 or 304 test as on the HTTP path; any other status is retried over plain
			// HTTP.
			if(responseData.httpCode == HttpURLConnection.HTTP_OK
					|| responseData.httpCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				
				responseData.header.put("response-code", String.valueOf(responseData.httpCode));
				responseData.data = wvResourceResponse.getData();
				responseData.mNetstat = wvResourceResponse.mNetstat;
				responseData.isHttp = false ;
			} else { //spdy error use http
				responseData = requestByHttp(url);
			}
		} else {//spdy error use http
			responseData = requestByHttp(url);
		}
		return responseData;
	}
	class ResponseData {
		byte[] data = null;
		/**
		 * -1 means no response was obtained.
		 */
		int httpCode = -1;
		Map<String, String> header = null;
		WVPerformanceMonitorInterface.NetStat mNetstat = null;
		boolean isHttp = true;

		private ResponseData() {}
	}
}
