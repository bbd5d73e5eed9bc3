package com.ali.user.mobile.info;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/** SDK version and the device tokens sent along with gateway requests. */
public class AppInfo {

    /**
     * Reported as the SDK version in gateway requests.
     */
    public static final String SDK_VERSION = "1.0.0";

    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The device id stands for the umid/utdid/apdid tokens that no device SDK gives here. */
    public String getUmid() {
        // All three tokens equal the Android ID, or empty when none is set.
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    public String getUtdid() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    public String getApdid() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }
}
