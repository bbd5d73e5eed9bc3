package unnamed;

import android.content.Context;

/**
 * The mtop SDK's application context, set when mtop starts (MtopInstance.instance).
 */
public class SdkContext {

    private static final SdkContext INSTANCE = new SdkContext();

    /**
     * Volatile so a context set on the request thread is seen by other threads.
     */
    private volatile Context globalContext;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public Context getGlobalContext() {
        // Null until MtopInstance.instance first runs.
        return globalContext;
    }

    public void setGlobalContext(Context context) {
        this.globalContext = context;
    }
}
