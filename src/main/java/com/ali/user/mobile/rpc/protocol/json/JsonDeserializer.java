/*
 * Turns a plain JSON response into the caller's result type, or throws an RpcException when the
 * body is not JSON or reports a failure status.
 */
package com.ali.user.mobile.rpc.protocol.json;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractDeserializer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON响应解析
 *
 */
public class JsonDeserializer extends AbstractDeserializer{

    public JsonDeserializer(Type type, String body) {
        super(type, body);
    }

	@Override
	public Object parser() throws RpcException {
	    try {
            JSONObject object = JSON.parseObject(mData);
            // A null parse result is reported with code 10, the same code used below for malformed
            // JSON.
            if (object == null) {
            	throw new RpcException(10, "parse error");
            }
            int resultStatus = object.getIntValue("resultStatus");
    		final String tips = object.getString("tips");
    		// Only status 1000 counts as success; any other status, including 0 when the field is
    		// absent, is thrown with the server's tips as the message.
    		if (resultStatus != 1000) {
    		    throw new RpcException(resultStatus, tips);
    		}
            // String results are read directly; any other type is parsed again from the result
            // text so fastjson can build the requested type.
            if (mType == String.class) {
                return object.getObject("result", String.class);
            }else {
            	 return JSON.parseObject(object.getString("result"), mType);
            }
        }
        catch (JSONException e) {
            throw new RpcException(10, "response  =" + mData + ":"
                                   + (e == null ? "" : e.getMessage()));
        }
	}

}
