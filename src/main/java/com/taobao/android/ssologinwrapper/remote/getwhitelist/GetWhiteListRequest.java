/*
 * Fills the URL map with the API name and version, and the post map with client version and
 * platform, for a getSsoProperties call built from a GetWhiteListParam.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

public class GetWhiteListRequest extends SsoRemoteRequest {

	public GetWhiteListRequest(Context context) {
		super(context);
	}

	@Override
	protected void assembleParams(HashMap<String, String> urlParamsMap, HashMap<String, String> postParamsMap,
			ISsoRemoteRequestParam param) {
		// Any other parameter type leaves both maps untouched.
		if (param instanceof GetWhiteListParam) {
			GetWhiteListParam requestParam = (GetWhiteListParam) param;
			urlParamsMap.put("api", requestParam.getApiName());
			urlParamsMap.put("v", requestParam.getApiVersion());
			postParamsMap.put("version", requestParam.getVersion());
			postParamsMap.put("platform", requestParam.getPlatform());
		}
	}
}
