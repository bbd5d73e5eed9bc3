/*
 * Serializable request that carries an account and a password as public strings.
 */
package com.alipay.aliusergw.biz.shared.processer.bind;

import java.io.Serializable;

public class AccountBindReq implements Serializable {
    public String account;
    public String password;
}
