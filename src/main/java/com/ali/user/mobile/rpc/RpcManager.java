/*
 * Acts as a front for an RpcFactory, delegating proxy creation and interceptor registration and
 * lookup to it. A process-wide default instance is created lazily as a DefaultRpcManager.
 */
package com.ali.user.mobile.rpc;

import java.lang.annotation.Annotation;

/**
 * 管理多组务接口和AOP拦截器
 * <p>RpcManager用于在使用默认rpc框架时对AOP拦截器的管理及对rpc请求的管理</p>
 *
 */
public class RpcManager {

    protected static volatile RpcManager mDefaultRpcManager;
    protected RpcFactory mRpcFactory;
    private static Object mLock = new Object();

    /**
     * Leaves mRpcFactory unset. Every instance method delegates to it, so it has to be assigned
     * before use.
     */
    public RpcManager() {
    }

    public RpcManager(RpcFactory rpcFactory) {
        this.mRpcFactory = rpcFactory;
    }

    public <T> T getRpcProxy(Class<T> clazz) {
        return mRpcFactory.getRpcProxy(clazz);
    }

    public static RpcManager getDefaultManager() {
        // This uses double-checked locking; the field is volatile, so the check outside the lock
        // sees only a fully constructed manager.
        if (mDefaultRpcManager == null) {
            synchronized (mLock) {
                if (mDefaultRpcManager == null) {
                    mDefaultRpcManager = new DefaultRpcManager();
                }
            }
        }
        return mDefaultRpcManager;
    }

    /**
     * Registers the interceptor that RpcInvoker applies to any method carrying this annotation
     * type.
     */
    public void addRpcInterceptor(Class<? extends Annotation> annotation,
                                  RpcInterceptor rpcInterceptor) {
        mRpcFactory.addRpcInterceptor(annotation, rpcInterceptor);
    }

    public RpcInterceptor findRpcInterceptor(Class<? extends Annotation> annotation) {
        return mRpcFactory.findRpcInterceptor(annotation);
    }
}
