package com.umeng.comm.core.nets;

import org.json.JSONObject;

/**
 * 网络请求的返回: the server's JSON with its error code ("err_code", 0 when absent) and message
 * ("err_msg").
 */
public class Response {

    public int errCode;
    public String errMsg;
    protected final JSONObject mJsonObject;

    public Response(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    /**
     * errCode and errMsg stay 0 and null until this runs, and stay so when the JSON is null.
     */
    public void parseJsonResult() {
        if (mJsonObject != null) {
            errCode = mJsonObject.optInt("err_code", 0);
            errMsg = mJsonObject.optString("err_msg", "");
        }
    }
}
