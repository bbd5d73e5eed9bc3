/*
 * Replacement for fastjson's JSON entry points (fastjson is the maker's own library), handing on
 * to the served Gson: objects become JSONObject, arrays JSONArray, values Java values.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Map;

public class JSON {

    /**
     * serializeNulls makes toJSONString write null fields and null map values, which fastjson
     * leaves out by default.
     */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toValue(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return parseObject(text, type.getType());
    }

    public static <T> T parseObject(String text, Type type) {
        try {
            return GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /**
     * features is ignored here, whereas fastjson applies each passed option, for instance
     * DisableCircularReferenceDetect turning off its reference detection.
     */
    public static String toJSONString(Object object, SerializerFeature... features) {
        return GSON.toJson(object);
    }

    static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), toValue(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(toValue(item));
            }
            return array;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                return primitive.getAsBigDecimal();
            }
            long value = primitive.getAsLong();
            return value == (int) value ? (Object) Integer.valueOf((int) value) : (Object) Long.valueOf(value);
        }
        return primitive.getAsString();
    }
}
