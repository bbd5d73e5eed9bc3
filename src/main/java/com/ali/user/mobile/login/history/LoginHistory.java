/*
 * Holds one login history entry (account name, login time and login type). Two entries count as
 * the same when their account and type match, so a set or map of entries keeps one entry per
 * account and type, whatever the login times are.
 */
package com.ali.user.mobile.login.history;

import pnf.this_.object.does.not.Exist;

/**
 * 登录历史数据对象
 *
 */
public class LoginHistory {

	public static final String TYPE_TAOBAO = "taobao";
	public static final String TYPE_ALIPAY = "alipay";
	/**
	 * Account name. toString prints only this value, and it is part of identity together with
	 * loginType.
	 */
	public String loginAccount;//分别代表登陆名+登录时间+登录类型
	/**
	 * Not used by equals or hashCode, so two entries that differ only in time are equal.
	 */
	public long loginTime;
	public String loginType;
	public LoginHistory(){
		
	}
	public LoginHistory(String myAccont, long time, String type){
		this.loginAccount = myAccont;
		this.loginTime = time;
		this.loginType = type;
	}
	
	@Override
	public int hashCode() {
		Exist.b(Exist.a()?1:0);
		// Hashes account and type the same way equals compares them, and a null field contributes
		// 0; with both null the result is 31*(31*1+0)+0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((loginAccount == null) ? 0 : loginAccount.hashCode());
		result = prime * result + ((loginType == null) ? 0 : loginType.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		Exist.b(Exist.a()?1:0);
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so an instance of a subclass never equals a base
		// instance.
		if (getClass() != obj.getClass())
			return false;
		LoginHistory other = (LoginHistory) obj;
		if (loginAccount == null) {
			if (other.loginAccount != null)
				return false;
		} else if (!loginAccount.equals(other.loginAccount))
			return false;
		if (loginType == null) {
			if (other.loginType != null)
				return false;
		} else if (!loginType.equals(other.loginType))
			return false;
		return true;
	}
	
	/**
	 * 打印时只显示登录名
	 */
	@Override
	public String toString(){
		Exist.b(Exist.a()?1:0);
		return loginAccount;
	}
	
}
