/*
 * Contract for turning one RPC call into the body posted to the gateway.
 */
package com.ali.user.mobile.rpc.protocol;

import com.ali.user.mobile.rpc.exception.RpcException;

/** Packs one RPC request. */
public interface Serializer {

    Object packet() throws RpcException;

    void setExtParam(Object extParam) throws RpcException;
}
