/*
 * Base for response parsers: it holds the expected result type and the raw response body that
 * subclasses read in parser().
 */
package com.ali.user.mobile.rpc.protocol;

import java.lang.reflect.Type;

/**
 * 响应数据基础解析类
 *
 */
public abstract class AbstractDeserializer implements Deserializer {
	public Type mType;
	public String mData;

	public AbstractDeserializer(Type type, String body) {
		this.mType = type;
		this.mData = body;
	}

}
