/*
 * Serializable request that SmsService.sendSms takes: the app key, mobile, type, token, SDK
 * version and umidToken strings.
 */
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class SendSmsGwReq implements Serializable {
    public String appKey;
    public String mobile;
    public String type;
    public String token;
    public String sdkVersion;
    public String umidToken;
}
