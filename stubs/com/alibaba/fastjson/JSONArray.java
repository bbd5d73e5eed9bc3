/*
 * Replacement for fastjson's JSONArray: a list of the values JSON parses to.
 */
package com.alibaba.fastjson;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
