/*
 * Serializable reply that holds one public boolean success flag.
 */
package com.alipay.aliusergw.biz.shared.processer.bind;

import java.io.Serializable;

public class AccountBindRes implements Serializable {
    public boolean success;
}
