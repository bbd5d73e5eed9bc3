/*
 * Fills the URL and post parameter maps for a getSsoViewInfo call from a GetSsoViewInfoParam. The
 * base SsoRemoteRequest drives the rest of the request.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

public class GetSsoViewInfoRequest extends SsoRemoteRequest {

	public GetSsoViewInfoRequest(Context context) {
		super(context);
	}

	@Override
	protected void assembleParams(HashMap<String, String> urlParamsMap, HashMap<String, String> postParamsMap,
			ISsoRemoteRequestParam param) {
		// Any other parameter type leaves both maps unchanged. Only apdid, umid token and SSO
		// token are posted; the param's other device values are not put into either map here.
		if (param instanceof GetSsoViewInfoParam) {
			GetSsoViewInfoParam requestParam = (GetSsoViewInfoParam) param;
			urlParamsMap.put("api", requestParam.getApiName());
			urlParamsMap.put("v", requestParam.getApiVersion());
			
			postParamsMap.put("apdid", requestParam.getApdid());
			postParamsMap.put("umidToken", requestParam.getUmidToken());
			postParamsMap.put("ssoToken", requestParam.getSsoToken());
		}
	}
}
