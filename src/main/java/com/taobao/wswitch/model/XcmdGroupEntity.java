/*
 * Carries a set of public fields and answers whether an id appears in the comma-separated list
 * held in oi.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

import unnamed.StringHelper;

/**
 * 分组实体
 */
public class XcmdGroupEntity implements IMTOPDataObject {
	public XcmdGroupEntity() {
		super();
	}
	
	public XcmdGroupEntity(long i, String g, String r,
			String v, int s, String oi) {
		super();
		this.i = i;
		this.g = g;
		this.r = r;
		this.v = v;
		this.s = s;
		this.oi = oi;
	}

	/**
	 * 分组id
	 */
	public long i;

	/**
	 * 分组名称
	 */
	public String g;

	/**
	 * 备注
	 */
	public String r;

	/**
	 * 版本号
	 */
	public String v;

	/**
	 * 状态
	 */
	public int s;

	/**
	 * 用户openId,多个id以英文逗号分隔
	 */
	public String oi;

	/**
	 * 根据openid查看这个openid是否在这个组，未配置openId时视为包含
	 */
	public boolean isOiContainsId(Long openId) {
		Exist.b(Exist.a() ? 1 : 0);
		// Null or non-positive ids are rejected before oi is read, so a blank oi matches any
		// positive id but never these.
		if (openId == null || openId <= 0) {
			return false;
		}
		if (StringHelper.isBlank(oi)) {
			return true;
		}
		// Entries are compared as exact decimal strings without trimming, so an oi of "12, 34"
		// matches 12 but not 34.
		String[] oiArray = oi.split(",");
		String tOpenId = String.valueOf(openId);
		for (String openIdTmp : oiArray)
			if (openIdTmp.equalsIgnoreCase(tOpenId)) {
				return true;
			}
		return false;
	}

}
