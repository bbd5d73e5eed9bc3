/*
 * Status reply that adds an action type and an H5 page URL to the common gateway response.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

import java.io.Serializable;

public class RegStatusRes extends GwCommonRes implements Serializable {
    public String actionType;
    public String h5Url;
}
