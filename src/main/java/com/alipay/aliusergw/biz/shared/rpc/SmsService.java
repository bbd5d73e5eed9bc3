/*
 * Gateway interface with two calls, one to send an SMS and one to verify it. Each is bound to its
 * operation by its OperationType string, and both answer with SmsGwRes.
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;

public interface SmsService {
    @OperationType("ali.user.gw.sms.send")
    SmsGwRes sendSms(SendSmsGwReq req);

    @OperationType("ali.user.gw.sms.verify")
    SmsGwRes verifySms(VerifySmsGwReq req);
}
