/*
 * Parses rule content into a module name plus a RuleData holding per-key resource entries and the
 * t, rt, pk and tk strings. The constructor passes the content through ApiResponse and reads its
 * data object only when the parse reports success. If it does not, data stays null and no
 * exception is thrown, which WapRuleParser treats as no rule. A present data object must carry a
 * tk equal to the MD5 hex of t, pk, the global ttid and a fixed salt, else RuleTokenException is
 * thrown.
 */
package android.taobao.windvane.h5UrlPlugin;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.connect.api.ApiResponse;
import android.taobao.windvane.util.DigestUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WVH5UrlPluginRuleModel {
	public static class ResData{
		public int cp;
		public String tp;
		public String v;
	}
	
	public static class RuleData{
		public HashMap<String, ResData> res;
		public String t;
		public String rt;
		public String pk;
		public String tk;
	}
	
	public String module;
	public RuleData data;
 	
	public WVH5UrlPluginRuleModel(String module, String content)
			throws JSONException, RuleTokenException {
		this.module = module;
		
		JSONObject dataObj = null;
		ApiResponse rsp = new ApiResponse();
		// Any response that does not parse as successful leaves dataObj null, so the model ends up
		// with data == null.
		if (rsp.parseJsonResult(content).success){
			dataObj = rsp.data;
		}
		
		if (dataObj != null){
			data = new RuleData();
			
			// Save res data
			if(dataObj.has("res")) {
				JSONObject resObj =dataObj.getJSONObject("res");
				data.res = new HashMap<String, ResData>();
				Iterator keys = resObj.keys();
				while(keys.hasNext()) {
					String key = (String) keys.next();
					JSONObject resItem = (JSONObject)resObj.get(key);
					ResData resData = new ResData();
					// cp is required: getInt throws JSONException if any res item lacks it or it
					// is not numeric, while tp and v fall back to empty strings via optString.
					resData.cp = resItem.getInt("cp");
					resData.tp = resItem.optString("tp");
					resData.v = resItem.optString("v");
					data.res.put(key, resData);
				}
			}
			
			
			
			// Save t.
			if(dataObj.has("t")) {
				data.t = dataObj.getString("t");
			}
			
			// Save rt
			if(dataObj.has("rt")) {
				data.rt = dataObj.getString("rt");
			}
			
			// Save pk
			if(dataObj.has("pk")) {
				data.pk = dataObj.getString("pk");;
			}
			
			// Check token; a rule without one is not stored either.
			if(!dataObj.has("tk")) {
				throw new RuleTokenException("the rule token is missing");
			}
			if(dataObj.has("tk")) {
				data.tk = dataObj.getString("tk");
				// md5(t+pk+ttid+salt)
				String ttid = GlobalConfig.getInstance().getTtid();
				// A missing t or pk concatenates as the text null, so the expected token still
				// depends on which fields were present.
				String usechkTk = DigestUtils.md5ToHex(data.t + data.pk + ttid + "<RULE_TOKEN_SALT>");
				if(!data.tk.equals(usechkTk)) {
					// Token校验错误不存储
					throw new RuleTokenException("the rule token is error"); 
				}
			}
		}
		
	}
	
}
