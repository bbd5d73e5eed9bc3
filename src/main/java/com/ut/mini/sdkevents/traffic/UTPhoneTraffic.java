/*
 * Accumulates an app's bytes sent and received per network kind from successive cumulative
 * snapshots. Each increment call subtracts the previous snapshot from the new one and adds the
 * difference to the Wi-Fi or mobile totals. clear zeroes the totals and forgets the snapshot. The
 * getters and mutators all lock on this instance.
 */
package com.ut.mini.sdkevents.traffic;

public class UTPhoneTraffic {
    private UTTrafficItem mTsMobile = null;
    private UTTrafficItem mTsWifi = null;
    /**
     * Holds the last snapshot seen, and both increment methods share it. Each delta is therefore
     * measured from the previous snapshot, whichever network that snapshot was credited to. Null
     * means there is no baseline yet.
     */
    private UTTrafficItem mTrafficItem = null;

    public UTPhoneTraffic() {
        mTsMobile = new UTTrafficItem();
        mTsWifi = new UTTrafficItem();
    }

    public synchronized long getMobileTotal(){
        if(mTsMobile != null)
            return mTsMobile.getTotal();
        else
            return 0;
    }
    public synchronized long getWifiTotal(){
        if(mTsWifi != null)
            return mTsWifi.getTotal();
        else
            return 0;
    }
    public synchronized long getMobileRx(){
        if(mTsMobile != null)
            return mTsMobile.getRX();
        else
            return 0;
    }
    public synchronized long getMobileTx(){
        if(mTsMobile != null)
            return mTsMobile.getTX();
        else
            return 0;
    }
    public synchronized long getWifiRx(){
        if(mTsWifi != null)
            return mTsWifi.getRX();
        else
            return 0;
    }
    public synchronized long getWifiTx(){
        if(mTsWifi != null)
            return mTsWifi.getTX();
        else
            return 0;
    }
    /**
     * Returns the live accumulator, not a copy; UTGetTrafficStatisticResult copies its values
     * before the totals are cleared.
     */
    public synchronized UTTrafficItem getMobileItem(){
        return mTsMobile;
    }
    public synchronized UTTrafficItem getWifiItem(){
        return mTsWifi;
    }

    public void doMobileIncrement(UTTrafficItem newTrafficItem){
        synchronized (this) {
            if(newTrafficItem != null){
                // The first snapshot after construction or clear only sets the baseline. For
                // example, with a baseline RX of 1000, a new RX of 1500 adds 500 to the mobile RX.
                if(mTrafficItem != null){
                    long delta_rx = newTrafficItem.getRX() - mTrafficItem.getRX();
                    long delta_tx = newTrafficItem.getTX() - mTrafficItem.getTX();
                    // Each delta is added only when positive; a counter that stayed the same or went
                    // backwards adds nothing for this interval, but the baseline still moves forward.
                    if(delta_rx > 0)
                        mTsMobile.increaseRx(delta_rx);
                    if(delta_tx > 0)
                        mTsMobile.increaseTx(delta_tx);
                }
                mTrafficItem = newTrafficItem;
            }
        }
    }

    /**
     * Works like doMobileIncrement against the same shared baseline, but credits the deltas to the
     * Wi-Fi accumulator.
     */
    public void doWifiIncrement(UTTrafficItem newTrafficItem){
        synchronized (this) {
            if(newTrafficItem != null){
                if(mTrafficItem != null){
                    long delta_rx = newTrafficItem.getRX() - mTrafficItem.getRX();
                    long delta_tx = newTrafficItem.getTX() - mTrafficItem.getTX();
                    if(delta_rx > 0)
                        mTsWifi.increaseRx(delta_rx);
                    if(delta_tx > 0)
                        mTsWifi.increaseTx(delta_tx);
                }
                mTrafficItem = newTrafficItem;
            }
        }
    }

    public void clear(){
        synchronized (this) {
            if(mTsMobile != null){
                mTsMobile.setRX(0);
                mTsMobile.setTX(0);
            }
            if(mTsWifi != null){
                mTsWifi.setRX(0);
                mTsWifi.setTX(0);
            }
            // Dropping the baseline makes the next increment a priming call that adds nothing.
            mTrafficItem = null;
        }
    }
}
