/*
 * Replacement for fastjson's JSONException: unchecked, as callers catch it where nothing declares it.
 */
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
