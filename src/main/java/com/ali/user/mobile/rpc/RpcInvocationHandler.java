/*
 * Serves as the java.lang.reflect.InvocationHandler behind an RPC interface proxy. Every interface
 * method call is forwarded, together with this handler, to the shared RpcInvoker. The invoker then
 * calls back into the handler for the serializer, the deserializer and the HTTP caller. Subclasses
 * choose only the wire format, and the two transport factories differ only in the URL their config
 * reports.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.app.config.LoginDNS;
import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.transport.http.HttpCaller;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * RPC调用
 * <p>通过InvocationHandler.invoke完成对接口实现的调用</p>
 *
 */
public abstract class RpcInvocationHandler implements InvocationHandler {

    protected Class<?> mClass;

    protected RpcInvoker mRpcInvoker;

    protected RpcConfig mRpcConfig;

    public RpcInvocationHandler(Class<?> clazz, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        this.mClass = clazz;
        this.mRpcInvoker = rpcInvoker;
        this.mRpcConfig = rpcConfig;
    }

    public abstract Serializer getSerializer(int sequence, String operationType, Object param);

    public abstract Deserializer getDeserializer(Type genericReturnType, String body);

    public HttpCaller getTransport(Method method, Object param) {
        return new HttpCaller(mRpcConfig, method, param);
    }

    /**
     * Builds the fallback caller RpcInvoker uses after an RpcException with code 0. The wrapping
     * config rewrites the URL on every getUrl call, swapping the current environment's domain for
     * its IP as LoginDNS reports them at that moment. Transport and handler lookups pass through
     * to the original config.
     */
    public HttpCaller getDNSTransport(Method method, Object param) {
        // 将当前环境域名替换为IP直连
        RpcConfig dnsRpcConfig = new RpcConfig() {
            @Override
            public String getUrl() {
                return mRpcConfig.getUrl().replace(LoginDNS.getCurrentEnvDomain(),
                    LoginDNS.getCurrentEnvIp());
            }

            @Override
            public Transport getHttpTransport() {
                return mRpcConfig.getHttpTransport();
            }

            @Override
            public InvocationHandler getInvocationHandler(Class<?> aClass, RpcConfig rpcConfig,
                                                          RpcInvoker rpcInvoker) {
                return mRpcConfig.getInvocationHandler(aClass, rpcConfig, rpcInvoker);
            }
        };
        return new HttpCaller(dnsRpcConfig, method, param);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return mRpcInvoker.invoke(this, proxy, mClass, method, args);
    }
}
