package com.ali.user.mobile.rpc.protocol.securityjson;

/** Carries a call's 3DES key from the request packing to the reply parsing on the same thread. */
public class SecurityThreadLocal {

    /**
     * Pool threads are reused, so a key stays on its thread until the next set overwrites it. get
     * returns null on a thread that never set one.
     */
    private static final ThreadLocal<String> KEY = new ThreadLocal<String>();

    public static void set(String key) {
        KEY.set(key);
    }

    public static String get() {
        return KEY.get();
    }
}
