package com.ut.mini.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ut.mini.base.UTLogFieldsScheme;

import java.util.HashMap;
import java.util.Map;

/**
 * Device fields of a log: the access network ("Wi-Fi", the mobile network's type name, or
 * "Unknown" with no connection) and its subtype (e.g. "LTE"; "" for Wi-Fi or none).
 */
public class UTMCDevice {

    public static Map<String, String> getDeviceInfo(Context context) {
        NetworkInfo info = null;
        // A null manager leaves info null, which gives "Unknown".
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            info = manager.getActiveNetworkInfo();
        }
        String access = "Unknown";
        String subtype = "";
        // A known but unconnected network also reports "Unknown" and "".
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                access = "Wi-Fi";
            } else {
                // The type name is e.g. "MOBILE"; the subtype is kept only for non-Wi-Fi networks.
                access = info.getTypeName();
                // A null subtype name becomes "", so the map never holds null.
                subtype = info.getSubtypeName() == null ? "" : info.getSubtypeName();
            }
        }
        Map<String, String> deviceInfo = new HashMap<String, String>();
        // Keys are "access" and "access_subtype", from the enum's toString.
        deviceInfo.put(UTLogFieldsScheme.ACCESS.toString(), access);
        deviceInfo.put(UTLogFieldsScheme.ACCESS_SUBTYPE.toString(), subtype);
        return deviceInfo;
    }
}
