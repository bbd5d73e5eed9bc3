package unnamed;

/**
 * Process-wide holder of the AppConfig set up in NJApplication.onCreate.
 */
public class GlobalConfigManager {

    private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();

    /**
     * Null until init runs; Logger then stays silent, and SdkInitializer subclasses built earlier
     * keep null.
     */
    private AppConfig mConfig;

    public static GlobalConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(AppConfig config) {
        mConfig = config;
    }

    public AppConfig getConfig() {
        return mConfig;
    }
}
