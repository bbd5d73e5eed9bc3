package com.ali.user.mobile.rpc.exception;

/**
 * A failed gateway call. Code 0: network failure; 9: stopped by an interceptor; 10: unreadable
 * reply; otherwise the gateway's resultStatus or the HTTP status.
 */
public class RpcException extends RuntimeException {

    private final int mCode;
    private String mOperationType;

    /**
     * A null code becomes 0, the network-failure code.
     */
    public RpcException(Integer code, String msg) {
        super(msg);
        mCode = code == null ? 0 : code;
    }

    /**
     * The code is 0, which is read as a network failure.
     */
    public RpcException(String msg) {
        this(0, msg);
    }

    public int getCode() {
        return mCode;
    }

    public String getOperationType() {
        return mOperationType;
    }

    public void setOperationType(String operationType) {
        mOperationType = operationType;
    }
}
