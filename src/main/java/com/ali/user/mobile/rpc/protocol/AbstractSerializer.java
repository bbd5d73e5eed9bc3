/*
 * Base for request packers: it holds the operation type and the call parameters that subclasses
 * turn into a request in packet().
 */
package com.ali.user.mobile.rpc.protocol;

/**
 * 请求数据基础打包类
 *
 */
public abstract class AbstractSerializer implements Serializer{
	public String mOperationType;
	public Object mParams;

	public AbstractSerializer(String operationType, Object params) {
		this.mOperationType = operationType;
		this.mParams = params;
	}


}
