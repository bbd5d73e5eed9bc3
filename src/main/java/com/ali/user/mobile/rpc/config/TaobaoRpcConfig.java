/*
 * Keeps the parent's URL and transport but always builds a DefaultInvocationHandler, so no handler
 * is chosen from the gateway URL.
 */
package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.rpc.DefaultInvocationHandler;
import com.ali.user.mobile.rpc.RpcInvoker;

import java.lang.reflect.InvocationHandler;

public class TaobaoRpcConfig extends DefaultRpcConfig {
    public InvocationHandler getInvocationHandler(Class<?> service, RpcConfig config,
                                                  RpcInvoker invoker) {
        return new DefaultInvocationHandler(service, config, invoker);
    }

}
