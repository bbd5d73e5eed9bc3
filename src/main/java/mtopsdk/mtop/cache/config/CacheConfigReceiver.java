/*
 * Receives the broadcast that announces new API cache block configuration and hands parsing to a
 * background ParseCacheConfigTask. The static triggerCacheUpdate runs the update routine on a
 * given receiver. That routine compares each block's version from the ApiCacheConfigManager map
 * against the locally held copy and, for each block that is newer or missing, downloads its detail
 * from a CDN URL. The URL is forced to https, and the UTF-8 body is parsed as JSON into
 * ApiCacheDetailDo. A successful download updates the block, updates the runtime cache and saves
 * the detail, in that order, all through the shared ApiCacheConfigManager singleton.
 */
package mtopsdk.mtop.cache.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;

import com.alibaba.fastjson.JSON;

import java.net.URL;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheDetailDo;
import mtopsdk.mtop.domain.ProtocolEnum;

import unnamed.ApiCacheConfigManager;
import unnamed.ConfigCenter;
import unnamed.DefaultNetwork;
import unnamed.ExecutorHelper;
import unnamed.ParseCacheConfigTask;
import unnamed.SdkContext;
import unnamed.UrlRequest;

public class CacheConfigReceiver extends BroadcastReceiver {
	private static final String TAG = "mtopsdk.CacheConfigReceiver";
	private static final String HTTPS_PROTOCOL = "https://";

	/**
	 * Static entry into the private update routine; it dereferences the argument, so passing null
	 * throws a NullPointerException.
	 */
	public static void triggerCacheUpdate(CacheConfigReceiver instance){
		instance.updateApiCacheDetail();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String actionName = intent.getAction();
			if (StringUtils.isBlank(actionName)) {
				return;
			}
			// Only the action that ConfigCenter maps to the "mtopsdk_apicache_blockinfo" key is
			// handled, compared without regard to case; any other action is ignored.
			if (actionName.equalsIgnoreCase(ConfigCenter.getInstance().getIntentActionName("mtopsdk_apicache_blockinfo"))) {
				// The extra's key is the app's package name followed by ".type". The value may be
				// null and is passed on unchanged.
				String type = intent.getStringExtra(context.getPackageName() + ".type");
				if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
					TBSdkLog.i(TAG, "[onReceive]  received cacheconfig broadcast. actionName=" + actionName + ", type=" + type);
				}
				submitCacheConfigParse(type);
			}
		}
	}


	/**
	 * The submitted task keeps a reference to this receiver and the type, so parsing happens off
	 * the broadcast-delivery thread.
	 */
	private void submitCacheConfigParse(String type) {
		// 提交异步任务线程解析缓存配置数据
		ExecutorHelper.submit(new ParseCacheConfigTask(this, type));
		if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
			TBSdkLog.d(TAG, "submit parse CacheConfig task to ThreadPool");
		}
	}

	private void updateApiCacheDetail() {
		Map<String, ApiCacheBlockConfig> apiCacheBlockConfigMap = ApiCacheConfigManager.getInstance().
				getApiCacheBlockConfigMap();

		// A null or empty map means there is nothing to compare, so no download is attempted.
		if (apiCacheBlockConfigMap == null || apiCacheBlockConfigMap.isEmpty()) {
			if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
				TBSdkLog.d(TAG, "[updateApiCacheDetail]apiCacheBlockConfigMap queryed from ConfigCenter is blank");
			}
			return;
		}
		ApiCacheConfigManager apiCacheConfigManager = ApiCacheConfigManager.getInstance();
		for (Map.Entry<String, ApiCacheBlockConfig> entry : apiCacheBlockConfigMap.entrySet()) {
			String blockName = entry.getKey();
			ApiCacheBlockConfig cacheBlockConfigFromCC = entry.getValue();
			ApiCacheBlockConfig cacheBlockConfigFromCache = apiCacheConfigManager.getApiCacheBlockConfigByBlockName(blockName);

			// A block is skipped when the local version is at least the config-center one. For
			// example, local 3 against remote 3 is skipped, while local 2 against remote 3 is
			// fetched. A block with no local copy is always fetched.
			if (cacheBlockConfigFromCache != null) {
				if (cacheBlockConfigFromCache.v >= cacheBlockConfigFromCC.v) {
					continue;
				}
			}

			// The download URL is taken from the config-center entry, not from the local copy.
			ApiCacheDetailDo apiCacheDetailDo = fetchApiCacheDetailFromCdn(entry.getValue().url);
			if (apiCacheDetailDo != null) {
				apiCacheConfigManager.updateCacheBlock(apiCacheDetailDo.cacheBlock);
				apiCacheConfigManager.updateRuntimeApiCache(blockName, apiCacheDetailDo, cacheBlockConfigFromCC);
				apiCacheConfigManager.saveApiCacheDetail(apiCacheDetailDo);
			} else {
				// One failed download ends the whole loop, so blocks later in the map's iteration
				// order are not updated in this pass, even if they are newer.
				break;
			}
		}
	}

	/**
	 * Returns null when the URL is blank or malformed, when the response is missing or not 200,
	 * when the body is null, or when JSON parsing fails; each case is logged as an error.
	 */
	private ApiCacheDetailDo fetchApiCacheDetailFromCdn(String cdnUrl) {
		ApiCacheDetailDo apiCacheDetailDo = null;
		URL url = null;

		if (StringUtils.isBlank(cdnUrl)) {
			TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN] invalid cdn url");
			return apiCacheDetailDo;
		}

		try {
			String secureUrl;
			String httpProtocol = ProtocolEnum.HTTP.getProtocol();
			if (cdnUrl.regionMatches(true, 0, HTTPS_PROTOCOL, 0, HTTPS_PROTOCOL.length())) {
				secureUrl = cdnUrl;
			} else if (cdnUrl.regionMatches(true, 0, httpProtocol, 0, httpProtocol.length())) {
				secureUrl = HTTPS_PROTOCOL + cdnUrl.substring(httpProtocol.length());
			} else {
				secureUrl = HTTPS_PROTOCOL + cdnUrl;
			}
			url = new URL(secureUrl);
		} catch (Exception e) {
			TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN] generate URL address error." + "---"
					+ e.toString());
			return apiCacheDetailDo;
		}
		Network networkImpl = new DefaultNetwork(SdkContext.getInstance().getGlobalContext());
		Request request = new UrlRequest(url);
		request.setBizId(4099);

		Response response;
		// The send is synchronous, so this method waits for the response on the calling thread.
		response = networkImpl.syncSend(request, null);
		// Only status 200 with a body is parsed; every other status, including other 2xx codes, is
		// treated as a failure.
		if (response != null && response.getStatusCode() == 200 && response.getBytedata() != null) {
			byte[] bytedata = response.getBytedata();
			try {
				String apiCacheDetail = new String(bytedata, "utf-8");
				apiCacheDetailDo = JSON.parseObject(apiCacheDetail, ApiCacheDetailDo.class);
			} catch (Throwable e) {
				TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN]parse apiCacheDetailDo json from cdn error " + "---"
						+ e.toString());
				apiCacheDetailDo = null;
			}
		} else {
			TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN] get apiCacheDetailDo  from cdn failed.");
		}
		return apiCacheDetailDo;
	}
}
