/*
 * Token request result: a success flag, code and message on error, the token in returnValue, a
 * scene string and the SSO token's expiry time.
 */
package com.alipay.aliusergw.biz.shared.processer.login;

import com.alipay.aliusergw.core.model.comm.ToString;

import java.io.Serializable;

public class ApplyTokenRes extends ToString implements Serializable {
	/** 是否成功 */
	public boolean success;
	
	/** 错误码 */
	public String code;
	
	/** 错误信息 */
	public String msg;
	
	/** Token value */
    public String returnValue;
    
    /** 会话信息 */
    public String scene;
    
    /** havana_ssoToken的过期时间 */
    public long   havanaSsoTokenExpiredTime;
}
