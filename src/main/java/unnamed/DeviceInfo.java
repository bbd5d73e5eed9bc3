package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's subscriber and device ids; null where the system does not give them (no SIM, no
 * READ_PHONE_STATE permission).
 */
public class DeviceInfo {

    public static String getImsi(Context context) {
        try {
            // A missing permission throws SecurityException, a RuntimeException, which gives null.
            return telephony(context).getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        // A null service makes the callers throw NullPointerException, which they also catch, so
        // they return null.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
