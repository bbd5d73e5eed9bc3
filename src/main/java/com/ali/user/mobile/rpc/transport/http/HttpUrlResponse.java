/*
 * Result of one HTTP exchange: status code and message, headers with lowercased names, and the
 * body bytes, plus a charset and timing set after construction.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.net.transport.Response;

/** A gateway reply: status, headers, body and the charset it is in. */
public class HttpUrlResponse extends Response {

    private final HttpUrlHeader mHeader;
    private final int mCode;
    private final String mMsg;
    private String mCharset;
    private long mCreateTime;
    private long mPeriod;

    public HttpUrlResponse(HttpUrlHeader header, int code, String msg, byte[] body) {
        mHeader = header;
        mCode = code;
        mMsg = msg;
        // The body goes into the field inherited from Response, which HttpCaller reads through
        // getResData.
        mResData = body;
    }

    public HttpUrlHeader getHeader() {
        return mHeader;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    /**
     * Null until setCharset is called, in which case HttpCaller decodes as UTF-8.
     */
    public String getCharset() {
        return mCharset;
    }

    public void setCharset(String charset) {
        mCharset = charset;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setPeriod(long period) {
        mPeriod = period;
    }
}
