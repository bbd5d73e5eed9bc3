/*
 * Turns a getSsoProperties reply into a response holding server time, HTTPS flag, version, SSO
 * expiry and an array of signatures built from the whitelist entries. Decoding follows the same
 * pattern as the view-info response: UTF-8 text, an ApiResponse success check, then field-by-field
 * copying of the keys that are present.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import android.content.pm.Signature;
import android.util.Log;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWhiteListResponse extends SsoRemoteResponse {

	public long currentTimeMillis;
	
	public boolean httpsSupport;
	
	public String version;
	
	/**
	 * Held in milliseconds, because parse multiplies the server value by 1000; for example, 3600
	 * becomes 3600000.
	 */
	public long ssoExpireTime;
	
	/**
	 * Stays null when the whitelist is absent or yields no usable pubKey entries, so it is never
	 * an empty array.
	 */
	public Signature[] signatures;

	@Override
	public Object parse(byte[] content) {
		GetWhiteListResponse instance = new GetWhiteListResponse();
		try {
			String result = new String(content, "utf-8");
			ApiResponse response = new ApiResponse();
			if (response.parseResult(result).success) {
				instance.mIsSuccess = true;
				JSONObject payload = response.data;
				if (payload.has("currentTimeMillis")) {
					instance.currentTimeMillis = payload.getLong("currentTimeMillis");
				}
				if (payload.has("httpsSupport")) {
					instance.httpsSupport = payload.getBoolean("httpsSupport");
				}
				if (payload.has("version")) {
					instance.version = payload.getString("version");
				}
				if (payload.has("ssoExpireTime")) {
					instance.ssoExpireTime = payload.getLong("ssoExpireTime") * 1000;
				}

				if (payload.has("whiteList")) {
					JSONArray whiteList = payload.getJSONArray("whiteList");
					List<Signature> signatureList = new ArrayList<Signature>();
					// Entries without a pubKey are skipped, and a pubKey that the Signature
					// constructor rejects is logged and skipped without failing the parse. An
					// entry that is not a JSON object, however, throws out to the outer catch.
					for (int i = 0; i < whiteList.length(); i++) {
						JSONObject wObj = whiteList.getJSONObject(i);
						if (wObj.has("pubKey")) {
							try {
								Signature signature = new Signature(wObj.getString("pubKey"));
								signatureList.add(signature);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("ssologin", "whitelist pubkey fromat error! pubkey = " + wObj.getString("pubKey"));
							}
						}
					}
					// Copies the list into an array in whitelist order; for example, three entries
					// with one bad key give an array of two.
					if (signatureList.size() > 0) {
						instance.signatures = new Signature[signatureList.size()];
						int i=0;
						for (Signature signature : signatureList) {
							instance.signatures[i++] = signature;
						}
					}
				}
			}
			instance.mRetCode = response.errCode;
			instance.mRetInfo = response.errInfo;
		} catch (Exception e) {
			e.printStackTrace();
			instance.mRetCode = "unknow_err";
		}
		return instance;
	}
}
