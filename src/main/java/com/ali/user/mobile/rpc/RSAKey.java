package com.ali.user.mobile.rpc;

import android.text.TextUtils;

import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.config.TaobaoRpcConfig;
import com.alipay.aliusergw.biz.shared.processer.getRsaKey.RSAPKeyResult;
import com.alipay.aliusergw.biz.shared.rpc.RSAService;

/**
 * The gateway's RSA public key, fetched once in plain JSON (TaobaoRpcConfig) and kept; "" when the
 * gateway gives none.
 */
public class RSAKey {

    private static String sRsaPubkey;

    public static synchronized String getRsaPubkey() {
        if (TextUtils.isEmpty(sRsaPubkey)) {
            try {
                RSAPKeyResult result = new RpcFactory(new TaobaoRpcConfig()).getRpcProxy(RSAService.class).getRSAKey();
                sRsaPubkey = result == null ? null : result.rsaPK;
            } catch (RuntimeException e) {
                AliUserLog.e("login.RSAKey", e);
            }
        }
        return sRsaPubkey == null ? "" : sRsaPubkey;
    }
}
