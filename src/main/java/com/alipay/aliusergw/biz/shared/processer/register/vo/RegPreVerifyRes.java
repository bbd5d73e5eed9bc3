/*
 * Pre-verification reply that adds a message code, check code and action type to the common
 * gateway response.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

import java.io.Serializable;

public class RegPreVerifyRes extends GwCommonRes implements Serializable {
    public String msgCode;
    public String checkCode;
    public String actionType;
}
