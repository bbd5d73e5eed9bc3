/*
 * Decides which URLs a WebView may answer from the local cache and serves those answers. Rules
 * live in mCacheruleMap, which getCacheRule loads lazily from ConfigStorage and updateCacheRule
 * replaces after a successful download that is also written back to storage. isCacheEnabled checks
 * a URL against these rules. getCache hands the request to WVWrapFileInfo.wrapperResponse and
 * turns any result into a WebResourceResponse. The constructor initializes the SDK's URL cache
 * before any of this is used.
 */
package android.taobao.windvane.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVConfigUtils;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.connect.ApiUrlManager;
import android.taobao.windvane.connect.ConnectManager;
import android.taobao.windvane.connect.HttpConnectListener;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.connect.api.ApiResponse;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.util.CommonUtils;
import android.taobao.windvane.util.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVUrlUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class WVURLCacheDefault implements WVURLCacheInterface{

	// 配置文件下载地址
    private String mCacheRuleUrl = ApiUrlManager.getConfigUrl( "cacheRule.json", "2");
	/**
	 * Set once in the constructor; while true, image URLs are never cache-enabled, even when a
	 * rule matches them.
	 */
	private boolean isLowendPhone = true;
	/**
	 * Stays true from the start of a download until its callback's finally block runs, so
	 * overlapping calls to updateCacheRule start no second request.
	 */
	boolean isUpdating = false;
	String TAG = WVURLCacheDefault.class.getSimpleName();
	/**
	 * Null until getCacheRule reads stored config or a successful download replaces it.
	 */
	Map<String, WVURLCaCheRuleData> mCacheruleMap;
	
	public WVURLCacheDefault(Context context, String cachepath, int cachesize){
		isLowendPhone = CommonUtils.isLowendPhone();
		WindVaneSDK.initURLCache(context, cachepath, cachesize);
	}
	
	@Override
	public boolean isCacheEnabled(String url) {
		// When no rules can be loaded, every URL is reported as not cacheable.
		if (getCacheRule() != null) {
			WVURLCaCheRuleData result = WVCacheRuleHelper.isMatched(url, getCacheRule());
			// 低端机不缓存图片
			if (isLowendPhone && WVUrlUtil.isImg(url)) {
				return false;
			}
			// For example, a matched image URL on a low-end phone has already returned false
			// above; any other URL is cacheable only when isMatched finds a rule.
			return result != null;
		}
		return false;
	}
	
	@Override
	public boolean isOpenURLCache() {
		return WVServerConfig.CACHE;
	}

	/**
	 * 下载配置文件，缓存规则
	 */
	@Override
	public void updateCacheRule() {
		if (!isUpdating) {
			isUpdating = true;
			ConnectManager.getInstance().connect(mCacheRuleUrl,
					new HttpConnectListener<HttpResponse>() {
						
						@Override
						public void onFinish(HttpResponse httpResponse, int code) {
							try {
								if(httpResponse != null && httpResponse.getData() != null){
									String content = new String(httpResponse.getData(), "utf-8");
									if (TaoLog.getLogStatus()) {
										TaoLog.d(TAG, "callback: Download config successfully.\n" + "class = "+ this.getClass().getName() + "\n"+ "content=" + content);
									}
									// A response that fails the JSON success check or yields an
									// empty rule map leaves both the stored config and the current
									// map unchanged.
									if(new ApiResponse().parseJsonResult(content).success){
										Map<String, WVURLCaCheRuleData> data = WVCacheRuleHelper.updateCacheRule(content);
										if(data != null && !data.isEmpty()){
											// The time and content go under the same SPNAME and
											// key prefix that readConfigFile and
											// isNeedupdateCacheRule use.
											ConfigStorage.putLongVal(SPNAME, getStorageKeyPrefix()+"wv-time", System.currentTimeMillis());
											ConfigStorage.putStringVal(SPNAME, getStorageKeyPrefix()+"wv-data", content);
											mCacheruleMap = data;
										}
									}
								}
							} catch (UnsupportedEncodingException e) {
								TaoLog.e(TAG, "config encoding error. "+ e.getMessage());
							}finally{
								// Clearing the flag here lets a later call start a new download
								// even after an encoding error.
								isUpdating = false;
							}
						}
					});
		}
	}

	/**
	 * 拦截WebView请求，尝试从缓存读取资源
	 */
	@SuppressLint("NewApi")
	@Override
	public WebResourceResponse getCache(WebView webView, String url, final String pageUrl) {
		// A null result leaves response null, so WebView gets no cached answer for this URL.
		WVWrapFileInfo info = WVWrapFileInfo.wrapperResponse(webView, url, pageUrl);
		WebResourceResponse response = null;
		if (info != null) {
			// A 200 status is reported only when the wrapped info has a positive size.
			if(info.size > 0 && WVMonitorService.getPerformanceMonitor() != null){
				WVMonitorService.getPerformanceMonitor().didGetResourceStatusCode(url, 200, 2, null, null, 0);
			}
			if(TaoLog.getLogStatus()) TaoLog.d(TAG, "debuginfo WebResourceResponse url ： " + url + " mimetype: " + info.mimeType + "  info.encoding:" + info.encoding);
			response = new WebResourceResponse(info.mimeType, info.encoding, info.inputStream);
		}
		return response;
	}
	
	/**
	 * ConfigStorage namespace shared by the rule read, the rule write and the update check.
	 */
	String SPNAME = "WVURLCacheDefault";
	protected String readConfigFile() {
		return ConfigStorage.getStringVal(SPNAME, getStorageKeyPrefix()+"wv-data");
	}
	
	@Override
	public Map<String, WVURLCaCheRuleData> getCacheRule() {
		if (mCacheruleMap == null) {
			String cacheRule = readConfigFile();
			// Whatever the helper returns for the stored text, including null, becomes the map; a
			// null result means the next call tries storage again.
			mCacheruleMap = WVCacheRuleHelper.updateCacheRule(cacheRule);
		}
		return mCacheruleMap;
	}
	
	/**
	 * 获取storage的key前缀
	 *
	 * @return storage的key前缀
	 */
	final String getStorageKeyPrefix() {
		// With an empty prefix the storage keys are exactly "wv-time" and "wv-data".
		return "";
	}

	@Override
	public boolean isNeedupdateCacheRule(boolean force) {
		return WVConfigUtils.isNeedUpdate(force, SPNAME, getStorageKeyPrefix());
	}
}
