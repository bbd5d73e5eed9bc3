/*
 * Reads the cumulative bytes received and sent by one uid from Android's TrafficStats and packs
 * them into a UTTrafficItem snapshot.
 */
package com.ut.mini.sdkevents.traffic;

import android.annotation.TargetApi;
import android.net.TrafficStats;

public class UTTrafficUtils {
    /**
     * The TrafficStats calls sit in separate methods annotated with the API level, and they are
     * only reached after the version check.
     */
    @TargetApi(android.os.Build.VERSION_CODES.FROYO)
    private static long _getUidRxBytes(int uid){
        return TrafficStats.getUidRxBytes(uid);
    }

    @TargetApi(android.os.Build.VERSION_CODES.FROYO)
    private static long _getUidTxBytes(int uid){
        return TrafficStats.getUidTxBytes(uid);
    }

    public static long getUidRxBytes(int uid){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ){
            long nRet = _getUidRxBytes(uid);
            // TrafficStats reports a negative value when per-uid stats are unsupported. Such
            // values and zero both become 0, as do all readings on devices below Froyo.
            if(nRet > 0){
                return nRet;
            }
        }

        return 0;
    }

    public static long getUidTxBytes(int uid){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ){
            long nRet = _getUidTxBytes(uid);
            if(nRet > 0){
                return nRet;
            }
        }

        return 0;
    }

    /**
     * Each call returns a new item, so the snapshots handed to UTPhoneTraffic are never shared. TX
     * and RX are read separately, not as one atomic pair.
     */
    public static UTTrafficItem getTrafficStatistic(int uid){
        UTTrafficItem localItem = new UTTrafficItem();
        localItem.setTX(getUidTxBytes(uid));
        localItem.setRX(getUidRxBytes(uid));
        return localItem;
    }
}
