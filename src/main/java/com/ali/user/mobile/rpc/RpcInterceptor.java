package com.ali.user.mobile.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

/** Hook run before and after each RPC call whose method carries the annotation it is registered for. */
public interface RpcInterceptor {

    /**
     * retValue and extParams are ThreadLocals, so values set here are seen only by the thread
     * making the call.
     */
    boolean preHandle(Object proxy, ThreadLocal<Object> retValue, Class<?> clazz, Method method,
                      Object[] args, Annotation annotation, ThreadLocal<Map<String, Object>> extParams,
                      RpcFactory rpcFactory);

    boolean postHandle(Object proxy, ThreadLocal<Object> retValue, Class<?> clazz, Method method,
                       Object[] args, Annotation annotation, RpcFactory rpcFactory);
}
