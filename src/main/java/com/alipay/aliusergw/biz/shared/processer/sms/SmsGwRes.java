/*
 * Serializable reply to both SmsService calls: a success flag plus code, msg, msgCode and
 * actionType strings.
 */
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class SmsGwRes implements Serializable {
    public boolean success;
    public String code;
    public String msg;
    public String msgCode;
    public String actionType;
}
