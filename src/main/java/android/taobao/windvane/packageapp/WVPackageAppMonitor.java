/*
 * Declares the callbacks an updater calls at stages of a package-app update, from fetching the
 * global config through each app's download, unzip, verify and copy, to the end of all apps. The
 * two that return a boolean let the observer steer the updater.
 */
package android.taobao.windvane.packageapp;

import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.packageapp.zipapp.data.AppInfo;

/**
 * Observer of the package-app update stages.
 */
public interface WVPackageAppMonitor {

    void onStartUpdateGlobalConfig();

    void onFailUpdateGlobalConfig(int code, String errorMsg);

    void onSucceedUpdateGlobalConfig(String config);

    /**
     * @return true to skip this app's update
     */
    boolean onCancelUpdateApp(String appName, AppInfo info);

    void onStartDownLoadApp(String appName, HttpRequest request);

    /**
     * @param percent 0..1
     */
    void onDownLoadingApp(String appName, float percent);

    void onStartUnzipApp(String appName);

    void onStartVerifyApp(String appName);

    void onStartCopyApp(String appName);

    void onSucceedAppUpdate(String appName);

    boolean onErrorAppUpdate(String appName, int code, String errorMsg);

    void onSucceedAllappUpdate();
}
