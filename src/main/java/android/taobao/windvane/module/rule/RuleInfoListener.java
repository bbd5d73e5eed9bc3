/*
 * Receives async rule results as a ModuleRule result code, message, module name and model.
 */
package android.taobao.windvane.module.rule;

import android.taobao.windvane.h5UrlPlugin.WVH5UrlPluginRuleModel;

public interface RuleInfoListener {

    public void  onRuleGetResult(int result,String msg, String moduleName, WVH5UrlPluginRuleModel ruleModel);
}
