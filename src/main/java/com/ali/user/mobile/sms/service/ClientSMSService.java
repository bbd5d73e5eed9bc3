package com.ali.user.mobile.sms.service;

import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;

/** Sends and checks SMS codes through the gateway. */
public interface ClientSMSService {

    /**
     * The returned SmsGwRes is the gateway's answer.
     */
    SmsGwRes sendSms(String token, String phoneNo, String subAppId);

    SmsGwRes verifySms(String phoneNo, String checkCode);
}
