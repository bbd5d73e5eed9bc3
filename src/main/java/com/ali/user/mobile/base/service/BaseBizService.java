package com.ali.user.mobile.base.service;

import com.ali.user.mobile.rpc.RpcManager;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the gateway services: mRpcInterface is the default RPC manager's proxy of T.
 */
public class BaseBizService<T> {

    protected T mRpcInterface;

    @SuppressWarnings("unchecked")
    public BaseBizService() {
        // Needs a subclass with a concrete type argument, such as
        // BaseBizService<UnifyLoginService>; a direct instance throws ClassCastException.
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        mRpcInterface = RpcManager.getDefaultManager().getRpcProxy(type);
    }
}
