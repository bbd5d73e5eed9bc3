package unnamed;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.newjob.NJApplication;

/**
 * 推送开关: binds or unbinds the app with the push service.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void enable() {
        // Both calls use the application context, so no activity is needed or held.
        TaobaoRegister.bindAgoo(NJApplication.getContext());
    }

    public void disable() {
        TaobaoRegister.unBindAgoo(NJApplication.getContext());
    }
}
