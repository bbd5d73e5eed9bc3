/*
 * Replacement for fastjson's JSONArray: a list of the values JSON parses to.
 */
package com.alibaba.fastjson;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

    public JSONObject getJSONObject(int index) {
        return (JSONObject) get(index);
    }

    public String getString(int index) {
        Object value = get(index);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
