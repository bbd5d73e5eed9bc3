/*
 * Serializable reply with a status number, a memo text and a token string.
 */
package com.alipay.aliusergw.biz.shared.processer;

import java.io.Serializable;

public class GwCommonRes implements Serializable {
    public int resultStatus;
    public String memo;
    public String token;
}
