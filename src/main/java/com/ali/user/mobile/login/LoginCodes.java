/*
 * Names string result codes, all of them numeric strings, as shared constants; the class has no
 * state or behavior.
 */
package com.ali.user.mobile.login;

public class LoginCodes {
	/**
	 * The values are strings, so comparisons need equals, for example "5007".equals(code), not ==.
	 */
	public final static String NEED_CHECKCODE = "5007";
	public final static String CHECKCODE_ERROR = "5008";
	public final static String SUCCESS = "200";
	public final static String SECURITY_ACTIVE = "5009";
	public final static String NEED_MORE_VERIFY = "5010";
	public final static String IMPLEMENTSNICK = "5011";
	public final static String BINDPHONE = "5012";

	public final static String RE_STOLEN = "5043";
	public final static String NEED_RELOGIN = "5013";
	public final static String ACCOUNT_LOCK = "5014";
	public final static String WRONG_PASSWORD = "5016";
	public final static String SSO_LOGIN_FAIL = "1002";

	public final static String ACCOUNT_IS_FORBIDDEN = "5017";
	public final static String ACCOUNT_IN_BLACKLIST = "5018";
	public final static String ACCOUNT_NOT_AVAILABLE = "5019";
	public final static String TOO_MANY_ACCOUNT = "5020";
}
