/*
 * Holds process-wide runtime state shared across the SDK: the real-time debugging flag, the
 * online-config sync result, the debug key, session properties, the sampling option, the 1010
 * auto-track switch, the upload interval and an outside TTID. Each accessor is synchronized on the
 * one instance, so writes from one thread are seen by reads on another. The sampling option and
 * the 1010 switch can only be turned on here, while real-time debugging has both set and reset.
 */
package com.ut.mini.core;

import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.comp.device.Device;

import java.util.Map;

public class UTMCVariables {
    /**
     * Reachable both through this public field and through getInstance, which return the same
     * eager instance.
     */
    public static final UTMCVariables s_instance = new UTMCVariables();

    private boolean mIsRealTimeDebugging = false;

    private boolean mSyncOnlineConfStatus = false;

    private String mDebuggingKey = null;
    private Map<String, String> mSessionProperties = null;

    private boolean mDebugSamplingOption = false;

    private boolean mIs1010AutoTrackClosed = false;

    /**
     * Defaults to 30; the setter stores any int without a range check.
     */
    private int mUploadInteval = 30;

    private String mOutsideTTID = null;

    private String mHostPackageImei = null;
    private String mHostPackageImsi = null;

    private boolean mIsHostPackageImeiAndImsiRead = false;

    public static UTMCVariables getInstance() {
        return s_instance;
    }

    public synchronized void setUploadInterval(int aUploadInterval) {
        mUploadInteval = aUploadInterval;
    }

    public synchronized int getUploadInterval() {
        return mUploadInteval;
    }


    public synchronized void setOutsideTTID(String aOutsideTTID) {
        mOutsideTTID = aOutsideTTID;
    }

    public synchronized String getOutsideTTID() {
        return mOutsideTTID;
    }

    public synchronized void set1010AutoTrackClose() {
        mIs1010AutoTrackClosed = true;
    }

    public synchronized boolean is1010AutoTrackClosed() {
        return mIs1010AutoTrackClosed;
    }


    private synchronized void _setHostPackageImei(String aHostPackageImei) {
        mHostPackageImei = aHostPackageImei;
    }

    private synchronized void _setHostPackageImsi(String aHostPackageImsi) {
        mHostPackageImsi = aHostPackageImsi;
    }

    /**
     * Each call asks Device for the IMEI of the Context held by UTMCStatConfig, so the result
     * follows whatever Context is configured at that moment.
     */
    public synchronized String getHostPackageImei() {
        return Device.getDevice(UTMCStatConfig.getInstance().getContext()).getImei();

    }

    public synchronized String getHostPackageImsi() {
        return Device.getDevice(UTMCStatConfig.getInstance().getContext()).getImsi();
    }

    public synchronized void setDebugSamplingOption() {
        mDebugSamplingOption = true;
    }


    public synchronized boolean getDebugSamplingOption() {
        return mDebugSamplingOption;
    }

    /**
     * Keeps the caller's map reference as is, so later changes to that map show through
     * getSessionProperties.
     */
    public synchronized void setSessionProperties(Map<String, String> properties) {
        mSessionProperties = properties;
    }

    public synchronized Map<String, String> getSessionProperties() {
        return mSessionProperties;
    }

    public synchronized void setDebugKey(String key) {
        mDebuggingKey = key;
    }

    public synchronized String getDebugKey() {
        return mDebuggingKey;
    }


    public synchronized boolean isRealTimeDebug() {
        return mIsRealTimeDebugging;
    }

    /**
     * Read by UTMCLogTransferMain to decide whether aggregation logs are re-sent under the
     * substitute event id.
     */
    public synchronized void setRealTimeDebugFlag() {
        mIsRealTimeDebugging = true;
    }

    public synchronized void resetRealTimeDebugFlag() {
        mIsRealTimeDebugging = false;
    }

    public synchronized boolean isSyncOnlineConfSuccess() {
        return mSyncOnlineConfStatus;
    }

    public synchronized void setSyncOnlineConfStatus(boolean aSucess) {
        mSyncOnlineConfStatus = aSucess;
    }

}
