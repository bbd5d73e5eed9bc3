package com.ut.mini.comp.device;

public class UTMCStringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        // Whitespace counts as content, unlike StringUtils.isBlank: " " is not empty.
        return str == null || str.length() == 0;
    }
}
