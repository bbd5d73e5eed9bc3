package com.ali.user.mobile.util;

import com.ut.mini.utils.SystemProperties;

/** Reads a system property ("" when unknown). */
public class DeviceProperties {

    /**
     * The lookup goes through the SystemProperties helper.
     */
    public static String getProperties(String key) {
        return SystemProperties.get(key);
    }
}
