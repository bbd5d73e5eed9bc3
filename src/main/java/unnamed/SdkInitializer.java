package unnamed;

import android.content.Context;

import com.taobao.newjob.NJApplication;

/**
 * Base of the startup modules; the module runner only creates them and calls init, so the context
 * and the global config are taken here.
 */
public abstract class SdkInitializer {

    protected Context mContext;
    protected AppConfig mConfig;

    public SdkInitializer() {
        mContext = NJApplication.getContext();
        // Read at construction; modules built before GlobalConfigManager.init get null here.
        mConfig = GlobalConfigManager.getInstance().getConfig();
    }

    public abstract void init();
}
