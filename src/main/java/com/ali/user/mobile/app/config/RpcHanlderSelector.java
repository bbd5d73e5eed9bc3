/*
 * Builds the RPC invocation handler for a service. It returns a SecurityInvocationHandler when
 * GWUrlSetting.isTaobaoGW accepts the gateway key, otherwise a DefaultInvocationHandler. Both are
 * constructed from the same service, config and invoker, and every call creates a new handler.
 */
package com.ali.user.mobile.app.config;

import com.ali.user.mobile.rpc.DefaultInvocationHandler;
import com.ali.user.mobile.rpc.RpcInvocationHandler;
import com.ali.user.mobile.rpc.RpcInvoker;
import com.ali.user.mobile.rpc.SecurityInvocationHandler;
import com.ali.user.mobile.rpc.config.RpcConfig;

public class RpcHanlderSelector {

    public static RpcInvocationHandler getInvocationHandlerByGW(String gwKey, Class<?> service,
            RpcConfig config, RpcInvoker invoker){
        return GWUrlSetting.isTaobaoGW(gwKey) ? new SecurityInvocationHandler(
                service, config, invoker) : new DefaultInvocationHandler(
                service, config, invoker);
    }
    
}
