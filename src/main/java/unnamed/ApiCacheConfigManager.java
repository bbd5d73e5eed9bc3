package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheDetailDo;

/**
 * API 缓存配置: the block list from the config center, the blocks loaded so far with their
 * versions, the cache rule of each API, and the loaded details kept in SharedPreferences.
 */
public class ApiCacheConfigManager {

    public static final String PREFS_NAME = "mtopsdk_apicache_detail";

    private static final ApiCacheConfigManager INSTANCE = new ApiCacheConfigManager();

    /**
     * Replaced as a whole by the setter and null until first set. It is volatile so readers see
     * the latest map.
     */
    private volatile Map<String, ApiCacheBlockConfig> apiCacheBlockConfigMap;
    private final Map<String, ApiCacheBlockConfig> loadedBlocks = new ConcurrentHashMap<String, ApiCacheBlockConfig>();
    private final Map<String, String> apiCacheRules = new ConcurrentHashMap<String, String>();

    public static ApiCacheConfigManager getInstance() {
        return INSTANCE;
    }

    public Map<String, ApiCacheBlockConfig> getApiCacheBlockConfigMap() {
        return apiCacheBlockConfigMap;
    }

    public void setApiCacheBlockConfigMap(Map<String, ApiCacheBlockConfig> blocks) {
        this.apiCacheBlockConfigMap = blocks;
    }

    /** The block as last loaded, or null when it never was. */
    public ApiCacheBlockConfig getApiCacheBlockConfigByBlockName(String blockName) {
        // ConcurrentHashMap rejects null keys, hence the null check.
        return blockName == null ? null : loadedBlocks.get(blockName);
    }

    public void updateCacheBlock(Map<String, String> cacheBlock) {
        if (cacheBlock != null) {
            // Merges the rules: a later block overwrites the rule of an API it shares with an
            // earlier one, and no rule is ever removed.
            apiCacheRules.putAll(cacheBlock);
        }
    }

    public void updateRuntimeApiCache(String blockName, ApiCacheDetailDo detail, ApiCacheBlockConfig blockConfig) {
        // The block name is the key saveApiCacheDetail stores the detail under, so it must be set
        // first.
        detail.blockName = blockName;
        // A null blockName or blockConfig makes ConcurrentHashMap throw.
        loadedBlocks.put(blockName, blockConfig);
    }

    public void saveApiCacheDetail(ApiCacheDetailDo detail) {
        Context context = SdkContext.getInstance().getGlobalContext();
        // Nothing is saved before the global context exists, or for a detail without a block name.
        if (context != null && detail.blockName != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(detail.blockName, JSON.toJSONString(detail)).apply();
        }
    }

    /** The cache rule of an API ("apiName:version"), or null when it is not cached. */
    public String getApiCacheRule(String api) {
        // A null key would make ConcurrentHashMap throw, so null gives null.
        return api == null ? null : apiCacheRules.get(api);
    }
}
