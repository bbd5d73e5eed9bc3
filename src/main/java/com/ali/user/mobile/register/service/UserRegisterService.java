package com.ali.user.mobile.register.service;

import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;

/** Registration-side gateway calls of the SDK screens. */
public interface UserRegisterService {

    /**
     * The token and code come from the earlier SMS step of registration.
     */
    RegStatusRes verifySMSandMobileStatus(String token, String checkCode, String rdsData, String safeData);
}
