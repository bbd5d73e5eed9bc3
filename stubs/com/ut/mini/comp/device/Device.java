/*
 * Stand-in for UT's device identity reader: apps can no longer read the IMEI or IMSI, so both are
 * unknown (null).
 */
package com.ut.mini.comp.device;

import android.content.Context;

public class Device {

    private static final Device UNKNOWN = new Device();

    public static Device getDevice(Context context) {
        return UNKNOWN;
    }

    public String getImei() {
        return null;
    }

    public String getImsi() {
        return null;
    }
}
