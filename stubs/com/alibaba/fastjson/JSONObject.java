/*
 * Replacement for fastjson's JSONObject: a map from key to the values JSON parses to, with the
 * typed getters that the callers use. A missing key reads as null (0 for the int form).
 */
package com.alibaba.fastjson;

import java.util.LinkedHashMap;

public class JSONObject extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        Object value = get(key);
        // An empty or "null" string throws NumberFormatException here; fastjson gives null for it.
        return value == null ? null : value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
    }

    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        Object value = get(key);
        return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        return value instanceof String ? JSON.parseObject((String) value) : (JSONObject) value;
    }

    public <T> T getObject(String key, Class<T> clazz) {
        Object value = get(key);
        return value == null ? null : JSON.parseObject(JSON.toJSONString(value), clazz);
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
