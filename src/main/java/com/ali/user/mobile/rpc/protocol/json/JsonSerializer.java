/*
 * Builds the form fields of a plain JSON gateway request from the operation type, a call id and
 * the arguments given at construction, adding extParam when one has been set.
 */
package com.ali.user.mobile.rpc.protocol.json;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractSerializer;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** Plain JSON request: operationType, id and the arguments as JSON in requestData. */
public class JsonSerializer extends AbstractSerializer {

    private final int mId;
    private Object mExtParam;

    public JsonSerializer(int id, String operationType, Object params) {
        super(operationType, params);
        mId = id;
    }

    @Override
    public Object packet() throws RpcException {
        List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
        // extParam is included only if setExtParam ran before packet.
        if (mExtParam != null) {
            values.add(new BasicNameValuePair("extParam", JSON.toJSONString(mExtParam)));
        }
        values.add(new BasicNameValuePair("operationType", mOperationType));
        values.add(new BasicNameValuePair("id", "" + mId));
        // Null arguments become an empty JSON array; e.g. id 3 with no arguments yields id="3" and
        // requestData="[]".
        values.add(new BasicNameValuePair("requestData", mParams == null ? "[]" : JSON.toJSONString(mParams)));
        return values;
    }

    @Override
    public void setExtParam(Object extParam) throws RpcException {
        mExtParam = extParam;
    }
}
