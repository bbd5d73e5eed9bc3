/*
 * Status request that adds two environment JSON strings and an SMS code to the common gateway
 * request.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

import java.io.Serializable;

public class RegStatusReq extends GwCommonReq implements Serializable {
    public String alipayEnvJson;
    public String taobaoEnvJson;
    public String smsCode;
}
