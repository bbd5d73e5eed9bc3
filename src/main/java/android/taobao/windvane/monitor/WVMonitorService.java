/*
 * Keeps one performance monitor and one package monitor in static fields; each register call
 * replaces the held monitor and each getter returns it, null until something registers, so callers
 * must check for null before reporting.
 */
package android.taobao.windvane.monitor;

/**
 * Holds the monitors the host app registers; none by default, so nothing is reported.
 */
public class WVMonitorService {

    /**
     * Volatile so a monitor registered on one thread is seen by readers on other threads.
     */
    private static volatile WVPerformanceMonitorInterface sPerformanceMonitor;
    private static volatile WVPackageMonitorInterface sPackageMonitor;

    public static WVPerformanceMonitorInterface getPerformanceMonitor() {
        return sPerformanceMonitor;
    }

    public static void registerPerformanceMonitor(WVPerformanceMonitorInterface monitor) {
        sPerformanceMonitor = monitor;
    }

    public static WVPackageMonitorInterface getPackageMonitorInterface() {
        return sPackageMonitor;
    }

    public static void registerPackageMonitorInterface(WVPackageMonitorInterface monitor) {
        sPackageMonitor = monitor;
    }
}
