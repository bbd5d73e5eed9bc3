package com.ali.user.mobile.rpc.transport;

/** One attempt of an RPC call; returns the reply body. */
public interface RpcCaller {

    /**
     * Anything thrown here ends this attempt.
     */
    Object call() throws Exception;
}
