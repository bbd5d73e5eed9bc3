/*
 * Tells whether the code runs in the app's main process, and shows short toasts from any thread;
 * both use the application context that NJApplication provides.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.taobao.newjob.NJApplication;

/**
 * Process check and toasts, with the application context.
 */
public class AppProcessChecker {

    /**
     * True in the main (UI) process, whose name is the package name.
     */
    public static boolean isUIApplication() {
        Context context = NJApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either lookup may give null; then, as when no entry matches this pid, the method answers
        // false.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Only this process's own entry decides, so a process named "<package>:remote" has
                // a different name and yields false.
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    public static void showToast(final String text) {
        final Context context = NJApplication.getContext();
        // A toast must be made on a looper thread, so calls from other threads are posted to the
        // main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
