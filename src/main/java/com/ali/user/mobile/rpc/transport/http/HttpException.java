package com.ali.user.mobile.rpc.transport.http;

/**
 * A failed HTTP exchange: HttpWorker's codes (0 other, 1 no network/host, 2 SSL peer, 3 connect
 * timeout, 4 read timeout, 5 no response, 6 I/O) or the HTTP status.
 */
public class HttpException extends Exception {

    private final int mCode;

    /**
     * The code is unboxed, so a null code throws NullPointerException.
     */
    public HttpException(Integer code, String msg) {
        super(msg);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
