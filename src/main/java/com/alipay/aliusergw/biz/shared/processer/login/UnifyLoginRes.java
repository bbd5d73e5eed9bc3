/*
 * An empty Serializable class with no fields, so it carries no data.
 */
package com.alipay.aliusergw.biz.shared.processer.login;

import java.io.Serializable;

public class UnifyLoginRes implements Serializable {
}
