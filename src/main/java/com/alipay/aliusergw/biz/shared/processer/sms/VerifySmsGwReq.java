/*
 * Serializable request that SmsService.verifySms takes: the ackCode with the app key, apdid,
 * mobile, SDK version and umidToken strings.
 */
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class VerifySmsGwReq implements Serializable {
    public String appKey;
    public String ackCode;
    public String apdid;
    public String mobile;
    public String sdkVersion;
    public String umidToken;
}
