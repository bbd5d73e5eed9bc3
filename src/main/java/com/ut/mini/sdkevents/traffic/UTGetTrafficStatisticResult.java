/*
 * Takes a frozen copy of the Wi-Fi and mobile byte counts held by a UTPhoneTraffic and exposes
 * them, either summed or per direction. The constructor copies the values into new items instead
 * of keeping the source objects. The caller may therefore clear the source afterwards without
 * changing this result.
 */
package com.ut.mini.sdkevents.traffic;

public class UTGetTrafficStatisticResult{
    private UTTrafficItem mWifiItem = null;
    private UTTrafficItem mMobileItem = null;

    public UTGetTrafficStatisticResult(UTPhoneTraffic phoneTraffic){
        if(phoneTraffic.getWifiItem() != null) {
            mWifiItem = new UTTrafficItem();
            mWifiItem.setRX(phoneTraffic.getWifiItem().getRX());
            mWifiItem.setTX(phoneTraffic.getWifiItem().getTX());
        }
        else  {
            // A missing source item becomes a zero item, so the getters below never meet null.
            mWifiItem = new UTTrafficItem();
        }

        if (phoneTraffic.getMobileItem() != null) {
            mMobileItem = new UTTrafficItem();
            mMobileItem.setRX(phoneTraffic.getMobileItem().getRX());
            mMobileItem.setTX(phoneTraffic.getMobileItem().getTX());
        }
        else {
            mMobileItem = new UTTrafficItem();
        }
    }

    public UTTrafficItem getWifiResult(){
        return mWifiItem;
    }
    public UTTrafficItem getMobileResult(){
        return mMobileItem;
    }
    public long getWifiTotal(){
        return mWifiItem.getTotal();
    }
    public long getMobileTotal(){
        return mMobileItem.getTotal();
    }
    public long getTotal(){
        // Mobile plus Wi-Fi totals: for example, 300 mobile bytes and 1200 Wi-Fi bytes give 1500.
        return mMobileItem.getTotal() + mWifiItem.getTotal();
    }
    public long getWifiRx(){
        return mWifiItem.getRX();
    }
    public long getWifiTx(){
        return mWifiItem.getTX();
    }
    public long getMobileRx(){
        return mMobileItem.getRX();
    }
    public long getMobileTx(){
        return mMobileItem.getTX();
    }
}
