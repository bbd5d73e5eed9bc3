package android.taobao.windvane.config;

/**
 * The app's parameters handed to WindVane at start.
 */
public class WVAppParams {
    public String appKey;
    public String appVersion;
    public String imsi;
    public String imei;
    public String appTag;
    /**
     * Read through GlobalConfig.getTtid; null when never set.
     */
    public String ttid;
}
