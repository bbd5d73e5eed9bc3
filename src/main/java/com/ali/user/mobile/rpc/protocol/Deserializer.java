package com.ali.user.mobile.rpc.protocol;

import com.ali.user.mobile.rpc.exception.RpcException;

/** Parses one RPC reply into the method's return type. */
public interface Deserializer {

    /**
     * This throws RpcException, code 10 in the class comment's scheme, when the reply cannot be
     * read.
     */
    Object parser() throws RpcException;
}
