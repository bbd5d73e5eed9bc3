/*
 * Process-wide WindVane settings: context and environment are volatile statics, ONLINE by default,
 * while the app parameters sit on the singleton, which initParams replaces whole, ignoring null.
 */
package android.taobao.windvane.config;

/**
 * WindVane's global state: the app context, the app's parameters and the environment.
 */
public class GlobalConfig {

    public static volatile android.content.Context context;

    public static volatile EnvEnum env = EnvEnum.ONLINE;

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private volatile WVAppParams mParams = new WVAppParams();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void initParams(WVAppParams params) {
        if (params != null) {
            mParams = params;
        }
    }

    public String getTtid() {
        return mParams.ttid;
    }
}
