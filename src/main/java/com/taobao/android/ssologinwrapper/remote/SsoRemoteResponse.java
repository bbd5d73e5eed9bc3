package com.taobao.android.ssologinwrapper.remote;

/** Result of an SSO request: HTTP status, success and the server's code and message. */
public abstract class SsoRemoteResponse {

    public int httpCode;
    public boolean mIsSuccess;
    public String mRetCode;
    public String mRetInfo;

    /**
     * Subclasses turn the raw body into their result and may set the fields above.
     */
    public abstract Object parse(byte[] content);
}
