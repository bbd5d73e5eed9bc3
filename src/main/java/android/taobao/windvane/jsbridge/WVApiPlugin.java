package android.taobao.windvane.jsbridge;

/**
 * A JS-bridge plugin: the page calls its actions by name with JSON parameters.
 */
public abstract class WVApiPlugin {

    /**
     * @return false when the action is unknown
     */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);
}
