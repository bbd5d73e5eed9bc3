package com.ut.mini.base;

import java.util.Locale;

/**
 * Log fields; toString() gives the field's key ("usernick", "access_subtype", ...).
 */
public enum UTLogFieldsScheme {
    USERNICK, USERID, ACCESS, ACCESS_SUBTYPE;

    @Override
    public String toString() {
        // Locale.US keeps the key ASCII, e.g. "access_subtype", whatever the device locale.
        return name().toLowerCase(Locale.US);
    }
}
