/*
 * Supplies the default RPC settings: the gateway URL from GWUrlSetting, the shared HttpTransport
 * instance, and an invocation handler that RpcHanlderSelector picks from that URL.
 * getInvocationHandler calls getUrl, so a subclass that overrides getUrl also changes which
 * handler is chosen.
 */
package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.app.config.RpcHanlderSelector;
import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.RpcInvoker;
import com.ali.user.mobile.rpc.transport.http.HttpTransport;

import java.lang.reflect.InvocationHandler;

/**
 * Rpc基础参数配置类
 *
 */
public class DefaultRpcConfig implements RpcConfig {
    public String getUrl() {
        return GWUrlSetting.readGWUrl();
    }

    public Transport getHttpTransport() {
        return HttpTransport.getInstance();
    }

    public InvocationHandler getInvocationHandler(Class<?> service, RpcConfig config,
                                                  RpcInvoker invoker) {
        return RpcHanlderSelector.getInvocationHandlerByGW(this.getUrl(), service, config, invoker);
    }

}
