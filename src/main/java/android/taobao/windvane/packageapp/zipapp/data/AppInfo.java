/*
 * Holds one package app's config entry: its identity, version, zip URL, update policy and local
 * install state. Helper methods build path and key strings from name and version and decide
 * whether the app must be served online.
 */
package android.taobao.windvane.packageapp.zipapp.data;

import android.taobao.windvane.packageapp.zipapp.utils.ZipAppConstants;

public class AppInfo {
    public String name;

    public String appId;

    public String v;

    public String urlPrefix;

    public String zipUrl; // 全新zip包

    public String host;

    public String zipType; // 包的类型

    public String conV; // 配置的版本号

    public int updateType; // 推送类型

    public int updateModal; // 推送方式

    public long seq; // 推送版本号

    public int status = ZipAppConstants.UNINSTALLED; // 初始状态为未安装

    public boolean isPackageApp = true; // 标识为新的离线包方案

    public int retry = 10; // 总重试次数 10次

    public String genMidPath() {
        return name + "" + "/" + v;
    }

    /**
     * Online is forced for FORCE_ONLINE, and for FORCE_UPDATE until the local status reaches
     * NEWEST.
     */
    public boolean isforceOnline() {
        return updateType == ZipAppConstants.FORCE_ONLINE
                || (updateType == ZipAppConstants.FORCE_UPDATE && status != ZipAppConstants.NEWEST);
    }

    public String getNameandVersion() {
        return name + "_" + v;
    }

    /**
     * This overloads rather than overrides Object.equals. Versions count as equal when either one
     * is null, seq must match, and a null argument returns true.
     */
    public boolean equals(AppInfo appInfo) {
        return (v == null || appInfo == null || appInfo.v == null || v.equals(appInfo.v))
                && (appInfo == null || seq == appInfo.seq);
    }

}
