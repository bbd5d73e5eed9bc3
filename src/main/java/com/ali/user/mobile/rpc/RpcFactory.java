/*
 * Builds dynamic proxies for gateway service interfaces, all sharing one RpcConfig and one
 * RpcInvoker that is handed this factory. A call on a proxy goes to the config's invocation
 * handler. The interceptor table, guarded by the factory's lock, lets that path look up a hook by
 * annotation type.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.RpcConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** Makes service proxies over one RpcConfig and keeps the interceptors. */
public class RpcFactory {

    private final RpcConfig mConfig;
    private final RpcInvoker mRpcInvoker;
    private final Map<Class<? extends Annotation>, RpcInterceptor> mInterceptors = new HashMap<>();

    public RpcFactory(RpcConfig config) {
        mConfig = config;
        mRpcInvoker = new RpcInvoker(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> clazz) {
        // Each call makes a new proxy, and the config supplies its handler, so the config decides
        // how the proxy's calls are run.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz},
                mConfig.getInvocationHandler(clazz, mConfig, mRpcInvoker));
    }

    /**
     * Holds one interceptor per annotation type; registering again for the same type replaces the
     * earlier one.
     */
    public synchronized void addRpcInterceptor(Class<? extends Annotation> annotation, RpcInterceptor interceptor) {
        mInterceptors.put(annotation, interceptor);
    }

    public synchronized RpcInterceptor findRpcInterceptor(Class<? extends Annotation> annotation) {
        return mInterceptors.get(annotation);
    }
}
