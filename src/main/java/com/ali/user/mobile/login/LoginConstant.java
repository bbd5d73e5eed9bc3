/*
 * Groups string keys, a help page address and two integer result values as shared constants; the
 * class holds no state or logic.
 */
package com.ali.user.mobile.login;

public class LoginConstant {
	public final static String HELP_URL = "https://h5.m.taobao.com/alone/service.html";
	public static final String LOGINPARAM = "key_loginParam";
	public static final String ACTION_CONTINUELOGIN = "continueLogin";

	public static final String EXT_ACTION = "_ap_action";
	public static final String WINDVANE = "windvane";
	public static final int RESULT_WINDVANE_CLOSEW = 720;
	public static final int RESULT_WINDVANE_CLOSEALL = 721;

	/*
	 * 登录开始时间
	 * */
	public static final String START_TIME="startTime";
}
