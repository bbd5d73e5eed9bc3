/*
 * Decodes the raw bytes of a getSsoViewInfo reply as UTF-8 and checks them through ApiResponse. On
 * success it copies each known key that is present in the data object into the matching account
 * field of a new response object.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

import org.json.JSONObject;

public class GetSsoViewInfoResponse extends SsoRemoteResponse {

	public long havanaId;

	public String accountName;

	public String mobile;

	public String email;

	public long uid;

	public String logo;

	public String loginDesc;

	@Override
	public Object parse(byte[] content) {
		// parse fills and returns a fresh instance rather than this one, so callers must use the
		// returned object.
		GetSsoViewInfoResponse instance = new GetSsoViewInfoResponse();
		try {
			String result = new String(content, "utf-8");
			ApiResponse response = new ApiResponse();
			if (response.parseResult(result).success) {
				instance.mIsSuccess = true;
				JSONObject payload = response.data;
				// A key missing from the data leaves its field at the default: 0 for the two ids
				// and null for the strings.
				if (payload.has("havanaId")) {
					instance.havanaId = payload.getLong("havanaId");
				}
				if (payload.has("accountName")) {
					instance.accountName = payload.getString("accountName");
				}
				if (payload.has("mobile")) {
					instance.mobile = payload.getString("mobile");
				}
				if (payload.has("email")) {
					instance.email = payload.getString("email");
				}
				if (payload.has("uid")) {
					instance.uid = payload.getLong("uid");
				}
				if (payload.has("logo")) {
					instance.logo = payload.getString("logo");
				}
				if (payload.has("loginDesc")) {
					instance.loginDesc = payload.getString("loginDesc");
				}
			}
			// The return code and info are copied whether or not the call succeeded.
			instance.mRetCode = response.errCode;
			instance.mRetInfo = response.errInfo;
		} catch (Exception e) {
			e.printStackTrace();
			instance.mRetCode = "unknow_err";
		}
		return instance;
	}
}
