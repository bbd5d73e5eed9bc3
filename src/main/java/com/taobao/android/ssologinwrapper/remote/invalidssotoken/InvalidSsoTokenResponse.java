/*
 * Turns raw response bytes into a new InvalidSsoTokenResponse whose success flag, code and message
 * come from ApiResponse.parseResult.
 */
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

/**
 * @des 无效SSO Token同步解析类
 */
public class InvalidSsoTokenResponse extends SsoRemoteResponse {

    @Override
    public Object parse(byte[] bytes) {
        // A fresh object is built rather than this one being filled, so callers must use the
        // returned value.
        InvalidSsoTokenResponse result = new InvalidSsoTokenResponse();
        try {
            // 解析
            String response = new String(bytes, "utf-8");
            ApiResponse apirsp = new ApiResponse();

            if (apirsp.parseResult(response).success) {
                result.mIsSuccess = true;
            }
            // The code and info are copied whether or not the call succeeded.
            result.mRetCode = apirsp.errCode;
            result.mRetInfo = apirsp.errInfo;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including decoding, sets this code and does not set mIsSuccess.
            result.mRetCode = "unknow_err";
        }
        return result;
    }
}
