/*
 * Gathers timing and counts for one global package app config update and reports them through the
 * package monitor interface, if one is registered. start() must come first, because it records the
 * start time and resets all state. download(), appSuccess() and appError() then record progress,
 * and success() or error() ends the round by uploading. All state is static, so overlapping rounds
 * share and overwrite the same fields.
 */
package android.taobao.windvane.packageapp.monitor;

import android.taobao.windvane.monitor.WVMonitorService;

/**
 * Package App 全局信息监控
 */
public class GlobalInfoMonitor {

    private static long globalConfig_start = 0;
    private static long globalConfig_download = 0;
    private static long update_end = 0;

    private static int updateCount = 0;
    private static int successCount = 0;

    private static int errorType = 0;
    private static String errorMessage = null;

    public static void start() {
        globalConfig_start = System.currentTimeMillis();
        updateCount = 0;
        successCount = 0;
        update_end = 0;
        globalConfig_download = 0;
        errorType = 0;
        errorMessage = null;
    }

    public static void download() {
        globalConfig_download = System.currentTimeMillis();
    }

    /**
     * 更新一个Package app成功
     */
    public static void appSuccess() {
        successCount++;
        updateCount++;
    }

    /**
     * 更新一个Package app失败
     */
    public static void appError() {
        updateCount++;
    }

    /**
     * 更新全局配置成功
     */
    public static void success() {
        update_end = System.currentTimeMillis();
        upload();
    }

    /**
     * 更新全局配置失败
     *
     * @param type    错误类型
     * @param message 错误信息
     */
    public static void error(int type, String message) {
        errorType = type;
        errorMessage = message;
        upload();
    }

    private static void upload() {
        if (WVMonitorService.getPackageMonitorInterface() != null) {
            // Both durations are measured from start(), and a timestamp still at 0 is reported as
            // 0. For example, error() never sets update_end, so the total time is reported as 0.
            WVMonitorService.getPackageMonitorInterface().allPackageApps(
                    updateCount,
                    update_end > 0 ? update_end - globalConfig_start : 0,
                    successCount,
                    globalConfig_download > 0 ? globalConfig_download - globalConfig_start : 0,
                    errorType,
                    errorMessage);
        }
    }

}
