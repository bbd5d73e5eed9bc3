/*
 * A mutable pair of received and sent byte counts, used both as a raw snapshot and as an
 * accumulator. It has no locking of its own; UTPhoneTraffic guards the instances it owns.
 */
package com.ut.mini.sdkevents.traffic;

public class UTTrafficItem {
    private long mTX;
    private long mRX;

    public UTTrafficItem(){
        mTX = 0;
        mRX = 0;
    }

    public long getTX() {
        return mTX;
    }

    public void setTX(long mTX) {
        this.mTX = mTX;
    }

    public long getRX() {
        return mRX;
    }

    public void setRX(long rX) {
        this.mRX = rX;
    }

    public void increaseRx(long delta) {
        this.mRX = this.mRX + delta;
    }

    public void increaseTx(long delta) {
        this.mTX = this.mTX + delta;
    }

    public long getTotal(){
        return mRX + mTX;
    }
}
