/*
 * Gateway interface with one call, which its OperationType string binds to the
 * verifySmsAndMobileStatus operation; it takes a RegStatusReq and answers with a RegStatusRes.
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;

public interface RegisterService {
    @OperationType("ali.user.gw.register.verifySmsAndMobileStatus")
    RegStatusRes verifySMSandMobileStatus(RegStatusReq req);
}
