package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.RpcInvoker;

import java.lang.reflect.InvocationHandler;

/** Gateway URL, transport and invocation handler of an RPC client. */
public interface RpcConfig {

    String getUrl();

    Transport getHttpTransport();

    /**
     * The config is passed back in so one handler class can serve several configs.
     */
    InvocationHandler getInvocationHandler(Class<?> service, RpcConfig config, RpcInvoker invoker);
}
