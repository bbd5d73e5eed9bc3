/*
 * Decrypts a response with the per-thread 3DES key that SecuritySerializer stored, then parses it
 * like the plain JSON parser. Status 1000 returns the result converted to mType, and any other
 * status becomes an RpcException. It must run on the same thread that packed the request, because
 * the key is read from SecurityThreadLocal.
 */
package com.ali.user.mobile.rpc.protocol.securityjson;

import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractDeserializer;
import com.ali.user.mobile.rpc.safe.TriDes;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * 加密JSON响应解析
 *
 */
public class SecurityDeserializer extends AbstractDeserializer {

	private static final String TAG = "login.SecurityDeserializer";
	public static final String VERSION = "1.0.0";
	private Object mExtParam;
	private int mId;

	public SecurityDeserializer(Type type, String body) {
		super(type, body);
	}

	@Override
	public Object parser() throws RpcException {
		Object result = null;
		String key = SecurityThreadLocal.get();
		try {
			// mData is replaced by the decrypted text, so the message built in the JSONException
			// handler shows the plaintext.
			mData = TriDes.decrypt(key, mData);
			JSONObject object = JSON.parseObject(mData);
			if (object == null) {
				throw new RpcException("response data is not valid");
			}
			if (Debuggable.isDebug()) {
				AliUserLog.i(TAG, "response value [" + object.toJSONString()
						+ "]");
			}
			int resultStatus = object.getIntValue("resultStatus");
			final String tips = object.getString("tips");
			if (resultStatus != 1000) {
				throw new RpcException(resultStatus, tips);
			}
			if (mType == String.class) {
				result = object.getObject("result", String.class);
			} else {
				result = JSON.parseObject(object.getString("result"), mType);
			}
			return result;
		} catch (JSONException e) {
			throw new RpcException(10, "response  ="
					+ mData + ":" + (e == null ? "" : e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof RpcException) {
				throw (RpcException) e;
			} else {
				throw new RpcException("net work error");
			}
		}
	}

}
