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
    protected void assembleParams(HashMap<String, String> ttidParams, HashMap<String, String> entryParamMap,
                                  ISsoRemoteRequestParam iParam) {
        if (iParam instanceof InvalidSsoTokenParam) {
            InvalidSsoTokenParam param = (InvalidSsoTokenParam) iParam;

            ttidParams.put("api", param.getApiName());
            ttidParams.put("v", param.getApiVersion());

            entryParamMap.put("ssoToken", param.getSsoToken());
            entryParamMap.put("apdid", param.getApdid());
            entryParamMap.put("umidToken", param.getUmidToken());
            entryParamMap.put("deviceId", param.getDeviceId());
            entryParamMap.put("ttid", param.getTtid());
        }
    }

}
