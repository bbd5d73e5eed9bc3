/*
 * Turns server-sent URL cache rules into a map keyed by pattern string and matches URLs against
 * that map. updateCacheRule passes the raw text to the global config, then reads the "urlcache"
 * object from the parsed API data. isMatched walks the map and returns the first rule whose key
 * matches the URL, either as a regex (type 0) or as a prefix (type 1).
 */
package android.taobao.windvane.cache;

import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.connect.api.ApiResponse;
import android.taobao.windvane.util.TaoLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析从服务器下发下来的缓存管理规则
 */
public class WVCacheRuleHelper {
	/**
	 * 判断输入的url是否命中含有缓存规则
	 * 
	 * @param url
	 * @param rules
	 * @return
	 */
	public static WVURLCaCheRuleData isMatched(String url,
			Map<String, WVURLCaCheRuleData> rules) {
		// A null URL or null map returns null, meaning no rule.
		if (url == null || rules == null) {
			return null;
		}

		// For the HashMap built by updateCacheRule the iteration order is unspecified, so when
		// keys overlap, which rule wins is not fixed.
		for (Map.Entry<String, WVURLCaCheRuleData> entry : rules.entrySet()) {
			WVURLCaCheRuleData data = entry.getValue();
			if (data != null) {
				String pattern = entry.getKey();
				// 正则判断
				if (data.ruleType == 0) {
					try {
						if (data.pattern == null) {
							// The regex is compiled once on first use and cached on the rule
							// object for later calls.
							data.pattern = Pattern.compile(pattern);
						}

						// matches() needs the whole URL to match: a key "a/.*\.js" matches
						// "a/x.js" but not "a/x.js?v=1".
						if (data.pattern != null
								&& data.pattern.matcher(url).matches()) {
							return data;
						}
					} catch (PatternSyntaxException e) {
						// A bad regex is logged and its rule skipped; pattern stays null, so
						// compiling is retried and fails on each call.
						TaoLog.e("CacheRuleParser", "PatternSyntaxException, pattern:"
								+ pattern);
					}
				}
				// 前缀判断
				else if (data.ruleType == 1) {
					// Type 1 is a plain prefix test; any ruleType other than 0 or 1 never matches.
					if (url.startsWith(pattern)) {
						return data;
					}
				}
			}
		}

		return null;
	}

	/**
	 * 更新全局配置并解析其中的缓存规则
	 * 
	 * @param data
	 * @return
	 */
	public static Map<String, WVURLCaCheRuleData> updateCacheRule(String data) {
		// Stays empty when parsing fails or there is no "urlcache" key.
		Map<String, WVURLCaCheRuleData> rules = new HashMap<String, WVURLCaCheRuleData>();
		// The global config is updated first, whatever the outcome of the parse below.
		WVServerConfig.updateGlobalConfig(data);
		try {
			JSONObject dataJson = null;
			ApiResponse apiResponse = new ApiResponse();
			if(apiResponse.parseJsonResult(data).success){
				dataJson = apiResponse.data;
			}

			if(dataJson != null && dataJson.has("urlcache")){
				JSONObject urlcacheJson = dataJson.getJSONObject("urlcache");
				Iterator<?> iterator = urlcacheJson.keys();
				while (iterator.hasNext()) {
					String pattern = (String) iterator.next();
					JSONObject ruleObj = (JSONObject) urlcacheJson
							.get(pattern);

					WVURLCaCheRuleData ruleData = new WVURLCaCheRuleData();
					// "cp" is required, so getInt throws if it is missing and ends the loop; rules
					// parsed earlier stay in the returned map. The optional fields default to ""
					// and 0.
					ruleData.ruleType = ruleObj.getInt("cp");
					ruleData.resourceType = ruleObj.optString("tp");
					ruleData.resourceVersion = ruleObj.optString("v");
					ruleData.isForPage = ruleObj.optInt("ispagerule");
					rules.put(pattern, ruleData);
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rules;
	}
}
