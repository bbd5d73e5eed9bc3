/*
 * Keeps parsed rules in an in-memory map capped at ten modules and persists each accepted rule's
 * JSON and save time in ConfigStorage. saveRule unwraps an API response, parses its data object
 * and writes storage only after parseRule accepts it. getRule reads memory first; on a miss it
 * re-parses the stored JSON, which also puts the rule back into memory. isRuleNeedUpdate compares
 * the stored save time with the current clock.
 */
package android.taobao.windvane.module.rule;

import android.taobao.windvane.connect.api.ApiResponse;
import android.taobao.windvane.h5UrlPlugin.RuleTokenException;
import android.taobao.windvane.h5UrlPlugin.WVH5UrlPluginRuleModel;
import android.taobao.windvane.util.ConfigStorage;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wap模块解析器
 * 
 *
 */
public class WapRuleParser {
	private static final int MAXSIZE = 10;
	private static final String SPNAME = "WapRuleStorage";
 	
	private LinkedHashMap<String, WVH5UrlPluginRuleModel> hashMap;


	public WapRuleParser() {
		hashMap = new LinkedHashMap<String, WVH5UrlPluginRuleModel>();
	}

	public boolean isRuleNeedUpdate(String module) {
		long resTimestamp = ConfigStorage.getLongVal("wv-time", module);
		// 21600000 ms is 6 hours (6 × 3,600,000); a negative interval, as after the clock is set
		// back, also forces an update.
		long interval = System.currentTimeMillis() - resTimestamp; // 缓存时间设置为6小时
		return (interval > 21600000L || interval < 0);
	}
	
	public WVH5UrlPluginRuleModel saveRule(String module, String content) throws JSONException, RuleTokenException {
		WVH5UrlPluginRuleModel model = null;
		
		do {
			if (TextUtils.isEmpty(content)){
				break;
			}
 						
			JSONObject data = null;
			ApiResponse rsp = new ApiResponse();
			if (rsp.parseJsonResult(content).success){
				data = rsp.data;
			}

            if (data  == null){
				break;
			}
			
			// Only the inner data object is persisted, and this same string is what getRule later
			// re-parses.
			String ruleContent = data.toString();
			WVH5UrlPluginRuleModel parseModel = parseRule(module, ruleContent);
			if( parseModel == null) {
			    break;
			}
			model = parseModel;
			
			// Storage is written only after parsing succeeds, so a malformed or token-failing rule
			// leaves the previously stored copy intact.
			ConfigStorage.putStringVal(SPNAME, module, ruleContent);
			
			ConfigStorage.putLongVal("wv-time", module, System.currentTimeMillis());
		} while(false);
		
		return model;
	}
	

	public WVH5UrlPluginRuleModel getRule(String module) {
		WVH5UrlPluginRuleModel model = hashMap.get(module);
		if (model == null) {
			// Re-parsing stored JSON checks the token again against the current ttid, and on
			// success the model is cached in memory again.
			String content =  ConfigStorage.getStringVal(SPNAME, module);
			if(!TextUtils.isEmpty(content)) {
				try {
					model = parseRule(module, content);
				} catch (JSONException e) {
					TaoLog.e("WapRuleParser", "getRule error. JSONException: moduleName=" + module + ";content=" + content);
				} catch (RuleTokenException e) {
					TaoLog.e("WapRuleParser", "getRule error. RuleTokenException: moduleName=" + module + ";content=" + content);
				}
			}
		}

		return model;
	}
	

	/**
	 * 
	 * 解析配置文件
	 * 
	 */
	private WVH5UrlPluginRuleModel parseRule(String key, String content) throws JSONException, RuleTokenException {
		WVH5UrlPluginRuleModel model = null;

		do{
		    
			// A null or empty key yields null without parsing.
			if (TextUtils.isEmpty(key)) {
				break;
			}
			
			WVH5UrlPluginRuleModel parsed = new WVH5UrlPluginRuleModel(key, content);
			// A rule whose data object is null is treated as no rule and not cached.
			if( parsed.data == null) {
			    break;
			}
			
			
			// Replacing an existing key keeps its original position, since an insertion-ordered
			// LinkedHashMap does not reorder on put.
			if(hashMap.containsKey(key)) {
				// 更新
				hashMap.put(key, parsed);
			} else {
				// At ten entries the earliest inserted key is evicted; for example, with modules a
				// to j cached, adding k removes a. Lookups do not reorder entries, so eviction is
				// first-in-first-out.
				if (hashMap.size() >= MAXSIZE) {
					// 移除第一个元素
					Iterator<String> it = hashMap.keySet().iterator();
					String firstKey;
					if (it.hasNext()) {
					    firstKey=it.next();
					    hashMap.remove(firstKey);
					}
					hashMap.put(key, parsed);
				} else {
					hashMap.put(key, parsed);
				}
			}
			
			model = parsed;
		}  while(false);
		
		return model;
	}
	
	public void destroy() {
		if (hashMap != null) {
			hashMap.clear();
		}
	}
}
