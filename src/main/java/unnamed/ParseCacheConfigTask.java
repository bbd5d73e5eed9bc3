/*
 * Rebuilds the API-cache block map from the config center's mtopsdk_apicache_blockinfo group, then
 * tells the cache receiver to update. Each entry's value is JSON parsed into an
 * ApiCacheBlockConfig. For example, key "blockA" with value {"v":"2","url":"..."} gives one block
 * named blockA. The new map replaces the old one whole, so a missing group installs an empty map.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.model.Config;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.cache.config.CacheConfigReceiver;
import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;

/**
 * Reads the API-cache block list from the config center (block name -> {"v":version,"url":cdnUrl})
 * and then refreshes the blocks through the receiver.
 */
public class ParseCacheConfigTask implements Runnable {

    private static final String TAG = "mtopsdk.ParseCacheConfigTask";

    private final CacheConfigReceiver receiver;
    private final String type;

    public ParseCacheConfigTask(CacheConfigReceiver receiver, String type) {
        this.receiver = receiver;
        this.type = type;
    }

    @Override
    public void run() {
        Config config = ConfigCenter.getInstance().getConfigByGroupName("mtopsdk_apicache_blockinfo");
        Map<String, ApiCacheBlockConfig> blocks = new HashMap<String, ApiCacheBlockConfig>();
        if (config != null && config.getData() != null) {
            for (Map.Entry<String, String> entry : config.getData().entrySet()) {
                // A bad entry is logged and skipped; the other entries are still used.
                try {
                    blocks.put(entry.getKey(), JSON.parseObject(entry.getValue(), ApiCacheBlockConfig.class));
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "[run] bad block config " + entry.getKey() + "=" + entry.getValue());
                }
            }
        }
        // type is used only in this log line.
        TBSdkLog.i(TAG, "[run] type=" + type + ", blocks=" + blocks.keySet());
        // The map is set before triggerCacheUpdate so the update reads the new blocks.
        ApiCacheConfigManager.getInstance().setApiCacheBlockConfigMap(blocks);
        CacheConfigReceiver.triggerCacheUpdate(receiver);
    }
}
