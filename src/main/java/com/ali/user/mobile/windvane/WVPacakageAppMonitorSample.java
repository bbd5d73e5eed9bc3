/*
 * Implements WindVane's package-app monitor callbacks by writing each event and its arguments to
 * the debug log under the class's simple name, with no other effect. No state is kept beyond the
 * tag, so the callbacks need no particular order.
 */
package com.ali.user.mobile.windvane;

import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.packageapp.WVPackageAppMonitor;
import android.taobao.windvane.packageapp.zipapp.data.AppInfo;
import android.taobao.windvane.util.TaoLog;

public class WVPacakageAppMonitorSample implements WVPackageAppMonitor {

    /**
     * Log tag built from the class's simple name and shared by every callback.
     */
    private String TAG = WVPacakageAppMonitorSample.class.getSimpleName();


    @Override
    public void onStartUpdateGlobalConfig() {

        TaoLog.d(TAG, "onStartUpdateGlobalConfig");
    }

    @Override
    public void onFailUpdateGlobalConfig(int code, String errorMsg) {

        TaoLog.d(TAG, "onFailUpdateGlobalConfig code " + code + "errorMag:" + errorMsg);
    }

    @Override
    public void onSucceedUpdateGlobalConfig(String config) {

        TaoLog.d(TAG, "onSucceedUpdateGlobalConfig globalconfig:【 " + config + "】");
    }

    @Override
    public boolean onCancelUpdateApp(String appName, AppInfo info) {
        // Logs under the start-update label, and info must be non-null because its toString is
        // called.
        TaoLog.d(TAG, "onStartUpdateApp info:【 " + info.toString() + "】");
        // Always answers false.
        return false;
    }

    @Override
    public void onStartDownLoadApp(String appName, HttpRequest request) {
        // request must be non-null because its toString is called.
        TaoLog.d(TAG, "onStartDownLoadApp appName:【 " + appName + "】request :" + request.toString());
    }

    @Override
    public void onDownLoadingApp(String appName, float percent) {
        // percent is logged as given, with no scaling or range check.
        TaoLog.d(TAG, "onDownLoadingApp appName:【 " + appName + "】percent :" + percent);
    }

    @Override
    public void onStartUnzipApp(String appName) {
        TaoLog.d(TAG, "onStartUnzipApp appName:【 " + appName + "】");
    }

    @Override
    public void onStartVerifyApp(String appName) {
        TaoLog.d(TAG, "onStartVerifyApp appName:【 " + appName + "】");
    }

    @Override
    public void onStartCopyApp(String appName) {
        TaoLog.d(TAG, "onStartCopyApp appName:【 " + appName + "】");
    }

    @Override
    public void onSucceedAppUpdate(String appName) {
        TaoLog.d(TAG, "onSucceedAppUpdate appName:【 " + appName + "】");
    }

    @Override
    public boolean onErrorAppUpdate(String appName, int code, String errorMsg) {
        TaoLog.d(TAG, "onErrorAppUpdate appName:【 " + appName + "】code：【" + "" + code + "】errorMsg：【" + errorMsg + "】");
        // Always returns false after logging the error.
        return false;
    }

    @Override
    public void onSucceedAllappUpdate() {
        TaoLog.d(TAG, "onSucceedAllappUpdate");
    }

}
