package unnamed;

/**
 * 应用全局配置; the instance in use is the one GlobalConfigManager holds.
 */
public class AppConfig {

    public static final String CHANNEL = "10001";

    protected String appKey;
    protected String ttid;
    protected String appVersionName;
    protected String appTag;
    protected boolean debug;

    public static AppConfig getInstance() {
        return GlobalConfigManager.getInstance().getConfig();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getTtid() {
        return ttid;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppTag() {
        return appTag;
    }

    public boolean isDebug() {
        return debug;
    }
}
