package com.alipay.aliusergw.biz.shared.processer.login;

import com.alipay.aliusergw.core.model.comm.ToString;

import java.io.Serializable;
import java.util.Map;

/**
 * 获取Token接口请求
 * 
 */
public class ApplyTokenReq extends ToString implements Serializable {
	/** umid token信息 */
	public String umidToken;

	/** 应用的唯一标识AppKey */
	public String appKey;

	/** ecode值 */
	public String ecode;

	/** 接口参数签名 */
	public String sign;

	/** 服务端会话id */
	public String sid;

	/** 扩展参数 */
	public Map<String, String> externParams;
}
