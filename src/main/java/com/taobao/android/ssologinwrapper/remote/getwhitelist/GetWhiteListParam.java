/*
 * Carries the values for a getSsoProperties call; the request class reads only the API name, API
 * version, client version and platform from it. Unlike the view-info param, it returns null for
 * apdid and umid token. Its version can be replaced after construction through setVersion.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

public class GetWhiteListParam implements ISsoRemoteRequestParam {

	private String API_NAME = "com.taobao.mtop.login.sso.getSsoProperties";

	private String API_VERSION = "1.0";
	
	private String mTtid;
	private String mImei;
	private String mImsi;
	private String mServerTime;
	private String mDeviceId;
	/**
	 * Sent as the "version" post value. A change made through setVersion shows up the next time
	 * the parameters are assembled.
	 */
	private String mVersion;
	private String mAppKey;

    public GetWhiteListParam(String mTtid, String mImei, String mImsi, String mServerTime,
                                String mDeviceId, String mVersion, String mAppKey) {
		this.mTtid = mTtid;
		this.mImei = mImei;
		this.mImsi = mImsi;
		this.mServerTime = mServerTime;
		this.mDeviceId = mDeviceId;
		this.mVersion = mVersion;
		this.mAppKey = mAppKey;
	}

	public String getApiName() {
		return API_NAME;
	}

	public String getApiVersion() {
		return API_VERSION;
	}

	@Override
	public String getTtid() {
		return mTtid;
	}

	@Override
	public String getImei() {
		return mImei;
	}

	@Override
	public String getImsi() {
		return mImsi;
	}

	@Override
	public String getDeviceId() {
		return mDeviceId;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	@Override
	public String getAppKey() {
		return mAppKey;
	}

	/**
	 * The platform is the constant string "1", posted under the key "platform".
	 */
	public String getPlatform() {
		return "1";
	}

	@Override
	public String getApdid() {
		return null;
	}

	@Override
	public String getUmidToken() {
		return null;
	}

	@Override
	public String getServerTime() {
		return mServerTime;
	}
}
