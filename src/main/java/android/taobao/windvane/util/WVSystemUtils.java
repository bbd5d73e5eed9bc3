/*
 * Samples this process's memory and CPU use on Android. getCurrentProcessMemory asks
 * ActivityManager for the process's private dirty memory, which is reported in kilobytes, and
 * converts it to megabytes. getProcessCpuRate takes two readings of /proc/stat and
 * /proc/<pid>/stat about 5 ms apart and divides the process's jiffy growth by the system's total
 * jiffy growth. Apart from the log tag, no state is kept between calls.
 */
package android.taobao.windvane.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class WVSystemUtils {
    private static String TAG = WVSystemUtils.class.getSimpleName();

    public static float getCurrentProcessMemory(Context context) {
        // 获取系统调用的ActivityManager
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取当前进程ID
        int pid = android.os.Process.myPid();
        // 通过ActivityMnager获取当前进程使用的内存
        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
        // 获取私有脏页内存, 换算为mb
        float memoryMb = memInfo[0].getTotalPrivateDirty() / 1024.0F;
        TaoLog.d(TAG, "本应用当前使用了" + memoryMb + "mb的内存");
        return memoryMb;
    }

    public static float getProcessCpuRate() {
        long cpuTime1 = getTotalCpuTime();
        long processCpuTime1 = getAppCpuTime();

        try {
            // This sleep is the whole sampling window. A window this short may see no jiffy
            // change, and the zero check below then returns 0.
            Thread.sleep(5L);
        } catch (Exception ignored) {
            ;
        }

        long cpuTime2 = getTotalCpuTime();
        long processCpuTime2 = getAppCpuTime();
        float cpuTimeDiff = cpuTime2 - cpuTime1;
        float processCpuTimeDiff = processCpuTime2 - processCpuTime1;
        // For example, 2 process jiffies out of 40 total gives 100 * 2 / 40 = 5.0; no elapsed jiffy gives 0.
        return cpuTimeDiff == 0 ? 0.0F : 100.0F * processCpuTimeDiff / cpuTimeDiff;
    }

    private static long getTotalCpuTime() {
        String[] cpuInfos = null;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            // The first line of /proc/stat is the aggregate "cpu" line, and a double space follows
            // "cpu". Splitting on single spaces therefore leaves an empty token at index 1, so
            // indices 2 through 8 are user, nice, system, idle, iowait, irq and softirq. If
            // reading fails, the exception is only printed, cpuInfos stays null and the parse
            // below throws NullPointerException.
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
    }

    private static long getAppCpuTime() {
        String[] cpuInfos = null;

        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Zero-based fields 13 to 16 of /proc/<pid>/stat are utime, stime, cutime and cstime. The
        // sum therefore also counts the CPU time of waited-for children.
        return Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
    }
}
