package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.DefaultRpcConfig;

/** The RpcManager over the default gateway config. */
public class DefaultRpcManager extends RpcManager {

    /**
     * Each instance builds its own RpcFactory, so interceptors added through one manager are not
     * seen by another.
     */
    public DefaultRpcManager() {
        super(new RpcFactory(new DefaultRpcConfig()));
    }
}
