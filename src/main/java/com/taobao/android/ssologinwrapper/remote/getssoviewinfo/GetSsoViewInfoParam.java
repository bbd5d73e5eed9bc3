/*
 * Holds the device, app and token values for one getSsoViewInfo remote call and exposes them
 * through the ISsoRemoteRequestParam getters, which the matching request class reads when it
 * builds its URL and post parameters. The constructor fixes every value except the SSO token,
 * which is set afterwards. setSsoToken must therefore run before the request assembles its
 * parameters, or getSsoToken returns null at that point.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

public class GetSsoViewInfoParam implements ISsoRemoteRequestParam {

	/**
	 * The API name and version are instance fields that are never reassigned; the request sends
	 * them as the "api" and "v" URL values.
	 */
	private String API_NAME = "com.taobao.mtop.login.sso.getSsoViewInfo";

	private String API_VERSION = "1.0";
	
	private String mTtid;
	private String mImei;
	private String mImsi;
	private String mServerTime;
	private String mDeviceId;
	private String mAppKey;
	private String mApdid;
	private String mUmidToken;
	/**
	 * The constructor does not set this field, so it stays null until setSsoToken is called.
	 */
	private String mSsoToken;

    public GetSsoViewInfoParam(String mTtid, String mImei, String mImsi, String mServerTime,
                                  String mDeviceId, String mAppKey, String mApdid, String mUmidToken) {
		this.mTtid = mTtid;
		this.mImei = mImei;
		this.mImsi = mImsi;
		this.mServerTime = mServerTime;
		this.mDeviceId = mDeviceId;
		this.mAppKey = mAppKey;
		this.mApdid = mApdid;
		this.mUmidToken = mUmidToken;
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

	@Override
	public String getAppKey() {
		return mAppKey;
	}

	@Override
	public String getApdid() {
		return mApdid;
	}

	@Override
	public String getUmidToken() {
		return mUmidToken;
	}

	public void setSsoToken(String ssotoken) {
		this.mSsoToken = ssotoken;
	}

	public String getSsoToken() {
		return this.mSsoToken;
	}

	@Override
	public String getServerTime() {
		return mServerTime;
	}
}
