package com.ut.mini.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties through reflection.
 */
public class SystemProperties {
	private static final String TAG = SystemProperties.class.getSimpleName();
	
	/**
	 * return property value
	 * 
	 * @param key: the property of the key
	 * @return String: the value of the key
	 */
    public static String get(String key) {
    	// Any reflection failure is logged and yields an empty string.
    	String value = "";
    	Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // get is static, so it is invoked with no receiver.
            value = (String) (get.invoke(null,key));
        } catch (Exception e) {
        	Log.e(TAG, "get() ERROR!!! Exception!", e);
        } 
        return value;
    }
    
    /**
	 * return property value
	 * 
	 * @param key: the property of the key
	 * @param def: default
	 * @return String: the value of the key
	 */
	public static String get(String key, String def) {
		// On failure this returns def.
		String value = def;
		Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class,String.class);
            value = (String) (get.invoke(null,key,def));
        } catch (Exception e) {
        	Log.e(TAG, "get() ERROR!!! Exception!", e);
        } 
        return value;
    }
}
