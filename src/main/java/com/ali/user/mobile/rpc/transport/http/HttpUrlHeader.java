/*
 * Stores reply headers under lowercased names, so "Content-Type" and "content-type" are one entry.
 */
package com.ali.user.mobile.rpc.transport.http;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Reply headers, looked up by name in any case. */
public class HttpUrlHeader {

    private final Map<String, String> mHeaders = new HashMap<String, String>();

    public void setHead(String name, String value) {
        // Locale.US keeps the lowercasing the same whatever the device's language.
        mHeaders.put(name.toLowerCase(Locale.US), value);
    }

    public String getHead(String name) {
        return mHeaders.get(name.toLowerCase(Locale.US));
    }
}
