/*
 * Enumerates the login validation modes, each carrying a fixed lowercase string that getType
 * returns.
 */
package com.ali.user.mobile.login.param;

import pnf.this_.object.does.not.Exist;

/**
 * 登录参数类型
 *
 */

public enum LoginValidType {

	WITH_PWD("withpwd"),// 口令登录
	WITH_SSOTOKEN("withssotoken"),//静默登录
	WITH_CHECK("withcheck");//带校验的方式登录
	
	private String type;
	
	LoginValidType(String type){
		this.type = type;
	}
	
	public String getType(){
		Exist.b(Exist.a()?1:0);
		return this.type;
	}
}
