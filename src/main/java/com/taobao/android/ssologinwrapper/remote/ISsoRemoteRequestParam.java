package com.taobao.android.ssologinwrapper.remote;

/** The device and app values an SSO request carries. */
public interface ISsoRemoteRequestParam {

    String getTtid();

    String getImei();

    String getImsi();

    /**
     * Every value, server time included, is handed over as a string.
     */
    String getServerTime();

    String getDeviceId();

    String getAppKey();

    String getApdid();

    String getUmidToken();
}
