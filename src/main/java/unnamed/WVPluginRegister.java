/*
 * Sets up the JS bridge for web pages in one call. register() binds two standard plugin classes to
 * the names pages use for them, installs a WVLoginSession as the standard session, and adds a
 * single listener to the shared event service.
 */
package unnamed;

import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.standardmodal.WVStandardPushCenter;
import android.taobao.windvane.standardmodal.WVStandardSessionCenter;
import android.taobao.windvane.standardmodal.WVStandardSessionService;

import com.ali.user.mobile.windvane.JsEventListener;

/**
 * Registers the app's JS-bridge plugins and the listener that answers the pages' notifications.
 */
public class WVPluginRegister {

    /**
     * Created once with the class, so every call to register() adds this same listener instance.
     */
    private static final JsEventListener JS_EVENT_LISTENER = new JsEventListener();

    public static void register() {
        WVPluginManager.registerPlugin("WVStandardPushCenter", WVStandardPushCenter.class);
        WVPluginManager.registerPlugin("WVStandardSessionCenter", WVStandardSessionCenter.class);
        WVStandardSessionService.registerWVStandardSession(new WVLoginSession());
        WVEventService.getInstance().addEventListener(JS_EVENT_LISTENER);
    }
}
