/*
 * Carries device and app identifiers plus the SSO token for the invalidSsoToken call.
 * InvalidSsoTokenRequest reads it through the ISsoRemoteRequestParam getters and its own
 * getApiName, getApiVersion and getSsoToken.
 */
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

/**
 * 无效SSO Token同步请求参数
 */
public class InvalidSsoTokenParam implements ISsoRemoteRequestParam {
    private String mTtid;

    /**
     * The IMEI, IMSI, server time and app key are exposed through the interface, but
     * InvalidSsoTokenRequest adds none of them to either parameter map.
     */
    private String mImei;

    private String mImsi;

    private String mServerTime;

    /**
     * Only setSsoToken sets this field; if it is not set before the request is assembled, the
     * ssoToken post entry holds null.
     */
    private String ssoToken;

    private String mDeviceId;

    private String mAppKey;

    private String apdid;

    private String umidToken;

    /**
     * Stores eight values; the SSO token is not a constructor argument and stays null until
     * setSsoToken is called.
     */
    public InvalidSsoTokenParam(String ttid,
                                String imei,
                                String imsi,
                                String serverTime,
                                String deviceId,
                                String appKey,
                                String apdid,
                                String umidToken) {

        this.mTtid = ttid;
        this.mImei = imei;
        this.mImsi = imsi;
        this.mServerTime = serverTime;
        this.mDeviceId = deviceId;
        this.mAppKey = appKey;
        this.apdid = apdid;
        this.umidToken = umidToken;
    }

    /**
     * These are instance fields with fixed values; the request puts them in the api and v URL
     * parameters.
     */
    private String API_NAME = "com.taobao.mtop.login.sso.invalidSsoToken";
    private String API_VERSION = "1.0";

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

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }


    @Override
    public String getApdid() {
        return apdid;
    }

    public void setApdid(String apdid) {
        this.apdid = apdid;
    }

    @Override
    public String getUmidToken() {
        return umidToken;
    }

    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }

    @Override
    public String getServerTime() {
        return mServerTime;
    }
}
