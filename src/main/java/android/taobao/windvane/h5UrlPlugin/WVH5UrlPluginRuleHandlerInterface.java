/*
 * Contract for a fallback source that supplies a rule model for a module name.
 */
package android.taobao.windvane.h5UrlPlugin;

public interface WVH5UrlPluginRuleHandlerInterface {
    public WVH5UrlPluginRuleModel getRuleInfo(String module);
}
