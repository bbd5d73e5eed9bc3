package com.alipay.aliusergw.biz.shared.processer.getRsaKey;

import java.io.Serializable;

/**
 * Reply carrying the public key the gateway hands out.
 */
public class RSAPKeyResult implements Serializable {
    /** Base64 X.509 public key. */
    public String rsaPK;
}
