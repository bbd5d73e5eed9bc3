/*
 * Mutable holder for a current url, a module name and a string map of business parameters. The
 * params map starts empty and is the same instance for the object's lifetime; only its contents
 * change through the put, add, remove and clear methods.
 */
package android.taobao.windvane.module;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ModuleInfo {
    /** 当前url*/
    private String mUrl;

    /** 模块名*/
    private String moduleName;

    /** 业务参数*/
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * @return String：当前url
     */
    public String getmUrl() {
        return mUrl;
    }

    /**
     * @param url
     *            String：当前url
     */
    public void setmUrl(String url) {
        this.mUrl = url;
    }

    /**
     * @return String: 模块名称
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * @param moduleName
     *            String: 模块名称
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * @return Map<String, String>：业务参数
     */
    public Map<String, String> getParams() {
        // Returns the backing map itself, so callers that change it change this object.
        return params;
    }

    /**
     * 批量注入业务参数
     *
     * @param params
     *            Map<String, String>：Key-Value
     */
    public void putParams(Map<String, String> params) {
        // Merges into the existing map. A null argument is ignored, entries with a null key or
        // value are skipped, and keys already present are overwritten.
        if (params != null) {
            Iterator<Entry<String, String>> iter = params.entrySet().iterator();
            String skey = null;
            String sValue = null;
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                skey = entry.getKey();
                sValue = entry.getValue();
                if (skey != null && sValue != null) {
                    this.params.put(skey, sValue);
                }
            }
        }
    }

    /**
     * 单个注入业务参数
     *
     * @param key
     *            String
     * @param value
     *            String
     */
    public void addParam(String key, String value) {
        // Unlike putParams, this stores null keys or values as given, since HashMap accepts both.
        params.put(key, value);
    }

    /**
     * 删除业务参数
     *
     * @param key
     *            String
     */
    public void removeParam(String key) {
        params.remove(key);
    }

    /**
     * 清除业务参数
     */
    public void clearParams() {
        params.clear();
    }
}
