/*
 * Signer that returns its fixed app key and passes each data string to the SecurityGuardManager
 * singleton to be signed under that key.
 */
package com.ut.mini.core.sign;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * Signing by the security SDK, which must be initialized first.
 */
public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {

    private final String appKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    @Override
    public String getSign(String data) {
        // When this signer is set on UTAnalytics, stamp passes it the sorted log map's text.
        return SecurityGuardManager.getInstance().sign(appKey, data);
    }
}
