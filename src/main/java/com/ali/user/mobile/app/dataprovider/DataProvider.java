/*
 * Supplies the host app's key, channel id, version, environment and unit-deploy flag from
 * protected fields that subclasses fill, plus device identifiers read from the system. Unset
 * fields default to empty strings, env type 3 and false. getImei and getImsi return an empty
 * string for a null value or on any exception.
 */
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The host app's identity and environment as the login SDK reads them. Env type: 0/1 dev, 2 pre,
 * anything else online.
 */
public class DataProvider {

    public boolean isAlipayApp;
    protected String appkey = "";
    protected String ttid = "";
    protected String productVersion = "";
    /**
     * 3 lies in the online range, so a provider that sets nothing points at the online
     * environment.
     */
    protected int envType = 3;
    protected boolean unitDeploy;

    public String getProductVersion() {
        return productVersion;
    }

    public String getProductId() {
        return "";
    }

    public String getAppName() {
        Context context = DataProviderFactory.getApplicationContext();
        // Without an application context this returns an empty string, not null.
        return context == null ? "" : context.getPackageName();
    }

    public String getTTID() {
        return ttid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getAppId() {
        // For example, appkey 12345 gives 12345@android.
        return appkey + "@android";
    }

    public int getEnvType() {
        return envType;
    }

    public boolean isUnitDeploy() {
        return unitDeploy;
    }

    public String getTID() {
        return "";
    }

    public String getImei() {
        // The catch turns a missing context, a missing telephony service or a refused permission
        // into an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) DataProviderFactory.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) DataProviderFactory.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(DataProviderFactory.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
