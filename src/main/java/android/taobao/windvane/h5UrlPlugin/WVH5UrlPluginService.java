/*
 * Holds process-wide static slots for one rule handler and one wap module handler. Each register
 * call replaces the previous value, passing null clears it, and the isRegistered checks only test
 * for non-null.
 */
package android.taobao.windvane.h5UrlPlugin;

/**
 * H5Url插件处理器的注册入口
 */
public class WVH5UrlPluginService {
    public static final String MODULE_PROTOCOL = "waplugin://";

    /**
     * Read by ModuleRule.getRuleInfo as the fallback when no cached rule exists.
     */
    private static WVH5UrlPluginRuleHandlerInterface mRuleHandler = null;
    private static WVH5UrlPluginModelInterface mWapModule = null;
    
    public static void registerH5UrlPluginRuleHandler(WVH5UrlPluginRuleHandlerInterface ruleHandler){
    	mRuleHandler = ruleHandler;
    }
    
    public static WVH5UrlPluginRuleHandlerInterface registeredH5UrlPluginRuleHandler(){
    	return mRuleHandler;
    }
    
    public static boolean isRegisteredH5UrlPluginRuleHandler(){
    	return mRuleHandler != null;
    }
    
    public static void registerWapModuleHandler(WVH5UrlPluginModelInterface wapModule){
    	mWapModule = wapModule;
    }
    
    public static WVH5UrlPluginModelInterface registeredWapModuleHandler(){
    	return mWapModule;
    }
    
    public static boolean isRegisteredWapModuleHandler(){
    	return mWapModule != null;
    }
    
}
