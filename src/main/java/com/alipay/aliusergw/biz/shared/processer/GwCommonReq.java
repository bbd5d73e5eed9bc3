/*
 * Serializable request that holds one public token string.
 */
package com.alipay.aliusergw.biz.shared.processer;

import java.io.Serializable;

public class GwCommonReq implements Serializable {
    public String token;
}
