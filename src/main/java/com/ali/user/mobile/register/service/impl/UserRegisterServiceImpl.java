package com.ali.user.mobile.register.service.impl;

import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.rpc.RegisterService;

/**
 * Checks a registration SMS code and the mobile's status; the risk data goes along as the Alipay
 * environment and the safe-data token as the Taobao one.
 */
public class UserRegisterServiceImpl extends BaseBizService<RegisterService> implements UserRegisterService {

    @Override
    public RegStatusRes verifySMSandMobileStatus(String token, String checkCode, String rdsData, String safeData) {
        // rdsData goes to alipayEnvJson and safeData to taobaoEnvJson, as the class comment says.
        // Swapping the arguments would send each environment under the other name.
        RegStatusReq req = new RegStatusReq();
        req.token = token;
        req.smsCode = checkCode;
        req.alipayEnvJson = rdsData;
        req.taobaoEnvJson = safeData;
        // Any RpcException from the gateway call reaches the caller unchanged.
        return mRpcInterface.verifySMSandMobileStatus(req);
    }
}
