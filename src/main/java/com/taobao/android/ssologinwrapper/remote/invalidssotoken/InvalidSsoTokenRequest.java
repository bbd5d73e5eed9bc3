/*
 * Specializes SsoRemoteRequest for the invalidSsoToken call by filling the URL and post parameter
 * maps in assembleParams.
 */
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

public class InvalidSsoTokenRequest extends SsoRemoteRequest {

    public InvalidSsoTokenRequest(Context ctx) {
        super(ctx);
    }

    @Override
    protected void assembleParams(HashMap<String, String> urlParamsMap, HashMap<String, String> postParamsMap,
                                  ISsoRemoteRequestParam iParam) {
        // A parameter of any other type leaves both maps unchanged.
        if (iParam instanceof InvalidSsoTokenParam) {
            InvalidSsoTokenParam param = (InvalidSsoTokenParam) iParam;

            // The API name and version go in the URL map; the token and device identifiers go in
            // the post map.
            urlParamsMap.put("api", param.getApiName());
            urlParamsMap.put("v", param.getApiVersion());

            postParamsMap.put("ssoToken", param.getSsoToken());
            postParamsMap.put("apdid", param.getApdid());
            postParamsMap.put("umidToken", param.getUmidToken());
            postParamsMap.put("deviceId", param.getDeviceId());
            postParamsMap.put("ttid", param.getTtid());
        }
    }

}
