package com.ali.user.mobile.rpc;

import android.text.TextUtils;

import com.ali.user.mobile.rpc.config.TaobaoRpcConfig;
import com.alipay.aliusergw.biz.shared.processer.getRsaKey.RSAPKeyResult;
import com.alipay.aliusergw.biz.shared.rpc.RSAService;

/**
 * The gateway's RSA public key, fetched once in plain JSON (TaobaoRpcConfig) and kept; "" when the
 * gateway gives none. A failed fetch throws its RpcException to the call that needs the key.
 */
public class RSAKey {

    private static String sRsaPubkey;

    /**
     * This is synchronized so that callers racing on an empty key cause only one fetch.
     */
    public static synchronized String getRsaPubkey() {
        // A null or "" key counts as missing, so a gateway that gave no key is asked again on the
        // next call.
        if (TextUtils.isEmpty(sRsaPubkey)) {
            // If this throws, nothing is stored and the exception reaches the caller.
            RSAPKeyResult result = new RpcFactory(new TaobaoRpcConfig()).getRpcProxy(RSAService.class).getRSAKey();
            sRsaPubkey = result == null ? null : result.rsaPK;
        }
        return sRsaPubkey == null ? "" : sRsaPubkey;
    }
}
