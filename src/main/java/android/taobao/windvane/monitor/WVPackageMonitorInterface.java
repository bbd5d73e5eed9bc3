package android.taobao.windvane.monitor;

/**
 * Receiver of the package apps' update statistics.
 */
public interface WVPackageMonitorInterface {
    /**
     * The counts and times of one update round of all package apps.
     */
    void allPackageApps(int updateCount, long updateTime, int successCount, long downloadTime, int errorType, String errorMessage);
}
