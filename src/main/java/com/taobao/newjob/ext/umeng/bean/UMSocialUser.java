/*
 * Serializable value object for a community user: employee id, user id, nickname, icon URL, source
 * and income, each a plain field with a getter and setter and no checks, so any of them may be
 * null.
 */
package com.taobao.newjob.ext.umeng.bean;

import com.umeng.comm.core.beans.Source;

import java.io.Serializable;

public class UMSocialUser implements Serializable{

	//员工id
	private String employeeId;
	//用户id
	private String userId;
	//用户昵称
	private String nick;
	//用户小图标
	private String iconUrl;
	//用户来源
	private Source source;
	//用户收入
	private String income;

	/**
	 * Income is held as a String, not a number, so callers format or parse it themselves.
	 */
	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}
}
