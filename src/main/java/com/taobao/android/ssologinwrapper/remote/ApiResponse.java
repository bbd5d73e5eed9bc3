package com.taobao.android.ssologinwrapper.remote;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gateway API reply: {"ret":["CODE::message"],"data":{...}}. It succeeds when the code is
 * SUCCESS; data is the "data" object.
 */
public class ApiResponse {

    public boolean success;
    public JSONObject data;
    public String errCode;
    public String errInfo;

    public ApiResponse parseResult(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        JSONArray ret = json.optJSONArray("ret");
        if (ret != null && ret.length() > 0) {
            // Splits at the first "::" only: "FAIL_SYS::a::b" gives code "FAIL_SYS" and info
            // "a::b"; no "::" gives info "".
            String[] parts = ret.getString(0).split("::", 2);
            errCode = parts[0];
            errInfo = parts.length > 1 ? parts[1] : "";
        }
        // With no "ret", errCode keeps its earlier value (null on a fresh object), so success is
        // false on a fresh object.
        success = "SUCCESS".equals(errCode);
        data = json.optJSONObject("data");
        return this;
    }
}
