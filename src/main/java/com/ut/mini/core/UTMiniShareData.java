/*
 * Static helpers that let other components read a few UT field values by their field-name key, and
 * check whether real-time debugging is on.
 */
package com.ut.mini.core;

import android.content.Context;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.base.UTMCStatConfig;

public class UTMiniShareData {
    /**
     * Nick and user id come from UTMCStatConfig, access type and subtype from the device info map
     * for the given context; any other key returns null.
     */
    public static String getUTFieldValue(Context context, String key){
        if (UTLogFieldsScheme.USERNICK.toString().equals(key)) {
            return UTMCStatConfig.getInstance().getLongLoginUsernick();
        }
        else if (UTLogFieldsScheme.USERID.toString().equals(key)) {
            return UTMCStatConfig.getInstance().getLongLoingUserid();
        }
        else if (UTLogFieldsScheme.ACCESS.toString().equals(key)) {
            return UTMCDevice.getDeviceInfo(context).get(UTLogFieldsScheme.ACCESS.toString());
        }
        else if (UTLogFieldsScheme.ACCESS_SUBTYPE.toString().equals(key)) {
            return UTMCDevice.getDeviceInfo(context).get(UTLogFieldsScheme.ACCESS_SUBTYPE.toString());
        }

        return null;
    }

    public static boolean isRealtimeDebug(){
        return UTMCVariables.getInstance().isRealTimeDebug();
    }
}
