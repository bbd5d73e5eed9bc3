/*
 * Picks the cached data used to answer a WebView request. wrapperResponse first looks up the
 * cache. HTML is always re-downloaded in the background and is served from the cache only on a
 * hit. Other resources are served from the cache on a hit, or fetched synchronously on a miss.
 * wrap copies file metadata into a new instance, and isExpired judges freshness from expireTime.
 */
package android.taobao.windvane.cache;

import android.taobao.windvane.connect.WVNetWorkProxy;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.util.CommonUtils;
import android.taobao.windvane.util.StorageMgr;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVUrlUtil;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.InputStream;

public class WVWrapFileInfo extends WVFileInfo {

	private static String TAG = "WVWrapFileInfo";
	/**
	 * 文件size
	 */
	public long size;
	/**
	 * 文件流
	 */
	public InputStream inputStream;
	/**
	 * html maxage
	 */
	private static final long MAX_AGE_FOR_HTML = 30 * 60 * 1000;
	
	/**
	 * 判断离线文件是否过期
	 * @return boolean  过期返回true，否则返回false
	 */
	public boolean isExpired() {
		// Time left until expiry, in milliseconds.
		long maxAge = this.expireTime - System.currentTimeMillis();
		// Example: HTML that expires in 45 minutes gives maxAge 2,700,000, which is above
		// 1,800,000, so it counts as expired; any file past expireTime is expired too.
		return  maxAge < 0 || (CommonUtils.isHtml(mimeType) && (maxAge > MAX_AGE_FOR_HTML));
	}
	
	/**
	 * A null argument yields an empty instance; size and inputStream are never copied.
	 */
	public static WVWrapFileInfo wrap(WVFileInfo file) {
		WVWrapFileInfo newInfo = new WVWrapFileInfo();
		if (file != null) {
			newInfo.etag = file.etag;
			newInfo.expireTime = file.expireTime;
			newInfo.lastModified = file.lastModified;
			newInfo.fileName = file.fileName;
			newInfo.mimeType = file.mimeType;
			newInfo.encoding = file.encoding;
		}
		return newInfo;
	}
	
	/**
	 * 将url封装WVFileInfo
	 */
	public static WVWrapFileInfo wrapperResponse(WebView webView, String url, String pageUrl) {
		WVWrapFileInfo cacheInfo = null;
		// 从缓存获取
		WVWrapFileInfo info = WVCacheManager.getInstance().getFromCache(url);
		if(WVUrlUtil.isHtml(url)){    //处理html
			if(TaoLog.getLogStatus()) TaoLog.d(TAG, "debuginfo Wrap response is html, check and update in background. url: " + url);
			// The background download is started before the hit check, so it runs whether the
			// cache hit or missed.
			WVCacheManager.getInstance().downloadResource(url, info, pageUrl);
			if (info != null) {
				if(TaoLog.getLogStatus()) TaoLog.d(TAG, "debuginfo Wrap response is html, hit cache. url: " + url);
				if(WVMonitorService.getPerformanceMonitor() != null){
					// The page's own URL is reported as a page load and every other URL as a
					// resource load.
					if(url.equals(pageUrl)){
						WVMonitorService.getPerformanceMonitor().didGetPageStatusCode(url, 200, 2, "", null, null);
					}else{
						WVMonitorService.getPerformanceMonitor().didGetResourceStatusCode(url, 200, 2, null, null, 0);
					}
				}
				cacheInfo = info;
			}
		}else{
			if (info == null) {
				if(TaoLog.getLogStatus()) TaoLog.d(TAG, "debuginfo Wrap response cache not exist or expired, sync from network. url: " + url);
				// 当使用SDCard缓存时，如果SDCard不存在，则不做网络下载
				if (WVCacheManager.getInstance().isSDCard() && !StorageMgr.checkSDCard()) {
					return null;
				}
				// The cast requires webView to be a WVWebView on this path; any other WebView
				// throws ClassCastException.
				WVWrapFileInfo syncInfo = WVCacheManager.getInstance().syncGetFromCache(url, info, pageUrl, ((WVWebView)webView).getWVHandler());
				// A synced result without a MIME type is discarded, so the method returns null.
				if(syncInfo != null && !TextUtils.isEmpty(syncInfo.mimeType)){
					cacheInfo = syncInfo;
				}
			}else{
				if(TaoLog.getLogStatus()) TaoLog.d(TAG, "debuginfo Wrap response hit cache. url: " + url);
				if(WVMonitorService.getPerformanceMonitor() != null){
					WVMonitorService.getPerformanceMonitor().didGetResourceStatusCode(url, 200, 2, null, null, 0);
				}
				// 通知网络代理重置该url的统计
				if (WVNetWorkProxy.getInstance().getNetWorkProxy()!=null) {
					WVNetWorkProxy.getInstance().getNetWorkProxy().resetStat(url);
				}    
				cacheInfo = info;
			}
		}
		return cacheInfo;
	}
	
}
