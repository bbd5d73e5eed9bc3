/*
 * Holds the app's settings as protected fields that subclasses such as DefaultConfig fill in, and
 * that callers read through getters. The static getInstance returns whatever config
 * GlobalConfigManager holds, so it is null until that holder is given one.
 */
package unnamed;

import android.taobao.windvane.config.EnvEnum;

import mtopsdk.mtop.domain.EnvModeEnum;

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
    /**
     * Stays online unless a subclass changes it; the WindVane environment below has the same
     * default.
     */
    protected EnvModeEnum mtopEnvType = EnvModeEnum.ONLINE;
    /** Push mode: 0 online, 1 pre, 2 daily. */
    protected int agooEnvType;
    protected EnvEnum windVaneEnvType = EnvEnum.ONLINE;
    /** Login environment: 0 and 1 dev, 2 pre, anything else online. */
    protected int loginEnvType = 3;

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

    public EnvModeEnum getMtopEnvType() {
        return mtopEnvType;
    }

    public int getAgooEnvType() {
        return agooEnvType;
    }

    public EnvEnum getWindVaneEnvType() {
        return windVaneEnvType;
    }

    public int getLoginEnvType() {
        return loginEnvType;
    }
}
