/*
 * Listens for connectivity changes and uses per-uid byte snapshots to credit traffic to the
 * network that was active when it happened. Each snapshot goes to UTPhoneTraffic, which turns
 * consecutive snapshots into deltas. finish closes the current period, returns a copy of the
 * totals and starts a new period. Every read uses mUid, so setUid should come before the first
 * snapshot.
 */
package com.ut.mini.sdkevents.traffic;

import android.content.Context;

import com.ut.mini.comp.device.UTMCStringUtils;
import com.ut.mini.module.IUTOnConnectionChangeListener;

public class UTTrafficStatistic implements IUTOnConnectionChangeListener{
    private UTPhoneTraffic mPhoneTraffic = new UTPhoneTraffic();
    /**
     * Network type reported by the last connection change; it stays empty until the first one.
     */
    private String mStrCurrentNetwork = "";
    private int mUid = 0;

    public synchronized void setUid(int uid) {
        this.mUid = uid;
    }

    public synchronized UTGetTrafficStatisticResult finish(){
        UTTrafficItem localItem = UTTrafficUtils.getTrafficStatistic(mUid);
        _doTrafficIncrement(mStrCurrentNetwork, localItem);
        UTGetTrafficStatisticResult ret = new UTGetTrafficStatisticResult(mPhoneTraffic);
        // The result already holds copies of the totals, so resetting here does not alter it.
        _reset();
        return ret;
    }

    private void _reset(){
        mPhoneTraffic.clear();
        // Save last network traffic snapshot.
        UTTrafficItem localItem = UTTrafficUtils.getTrafficStatistic(mUid);
        // clear has dropped the baseline, so this increment adds nothing and only records where
        // the next period starts.
        _doTrafficIncrement(mStrCurrentNetwork, localItem);
    }

    @Override
    public synchronized void onConnectionChange(Context context, String type, String extraInfo) {
        UTTrafficItem localItem = UTTrafficUtils.getTrafficStatistic(mUid);
        if(localItem != null){
            // Bytes since the last snapshot belong to the network that was active until now. On
            // the first change there is none, so the new type is used; with no baseline yet, this
            // only primes it.
            if(!UTMCStringUtils.isEmpty(mStrCurrentNetwork)){
                _doTrafficIncrement(mStrCurrentNetwork, localItem);
            }else{
                _doTrafficIncrement(type, localItem);
            }
        }
        mStrCurrentNetwork = type;
    }

    private void _doTrafficIncrement(String strNetwork, UTTrafficItem newTrafficItem){
        if(newTrafficItem != null && !UTMCStringUtils.isEmpty(strNetwork)){
            // Only the exact string "Wi-Fi" counts as Wi-Fi, and any other non-empty type is
            // treated as mobile. An empty type skips the increment without moving the baseline.
            if(strNetwork.equals("Wi-Fi")){
                mPhoneTraffic.doWifiIncrement(newTrafficItem);
            }else{
                mPhoneTraffic.doMobileIncrement(newTrafficItem);
            }
        }
    }
}
