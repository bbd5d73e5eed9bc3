/*
 * Judges from several kernel and build properties whether the app runs on an emulator; a single
 * match is enough.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.ut.mini.utils.SystemProperties;

/** Tells an emulator from a device by its build and kernel properties. */
public class EmulatorChecker {

    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null build field into "null", so none of these checks throws.
        return "1".equals(SystemProperties.get("ro.kernel.qemu"))
                || String.valueOf(Build.FINGERPRINT).startsWith("generic")
                || String.valueOf(Build.MODEL).contains("Emulator")
                || String.valueOf(Build.MODEL).contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
