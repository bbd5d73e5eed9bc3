/*
 * Keeps each registered config group in an in-memory map, first filled from its cached JSON and
 * then refreshed by a background sync. init stores appKey and appVersion and calls initialize,
 * which sets the context, loads the cache of each distinct non-blank group and syncs those groups
 * together. The sync runs on ExecutorHelper's pool; each newer group it finds replaces its map
 * entry, is cached and is broadcast, so readers see the old values until then. Cache loading and
 * storing do nothing until a context has been set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import anetwork.channel.Response;

/**
 * 配置中心: the process-wide store behind ConfigCenterService and the mtop config receivers.
 * Groups registered with init/initialize/addExtraGroup are read from the local cache
 * (SharedPreferences) and synced from the config server that the system property
 * "newjob.config.url" names: GET {url}?groups=a,b[&appKey=..][&appVersion=..] answers a JSON array
 * of ConfigFile, whose "data" is the JSON of key -> ValidConfigUnit. A requested group that comes
 * with another id or a higher version is stored and its update action broadcast.
 */
public class ConfigCenter {

    public static final String URL_SETTING = "newjob.config.url";
    public static final String ACTION_PREFIX = "com.taobao.taobao.config.update.notify";

    private static final String TAG = "wswitch.ConfigCenter";
    private static final String PREFS_NAME = "wswitch_config";
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    /**
     * Maps a group name to its current config; it is a concurrent map because the sync thread
     * writes while callers read.
     */
    private final Map<String, ValidConfig> configs = new ConcurrentHashMap<String, ValidConfig>();
    /**
     * Groups that get a broadcast action of their own; see getIntentActionName.
     */
    private final Set<String> actionGroups = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Volatile because it is set on the caller's thread and read on the sync thread.
     */
    private volatile Context context;
    private volatile String appKey;
    private volatile String appVersion;

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public void init(String appKey, String ttid, String appVersion, Context context, boolean isPrd, String[] groupNames) {
        this.appKey = appKey;
        this.appVersion = appVersion;
        initialize(context, groupNames);
    }

    public void initialize(Context context, String[] groupNames) {
        if (context != null) {
            // The application context is kept rather than the caller's, so a passed activity is
            // not held; a null context leaves the earlier one in place.
            this.context = context.getApplicationContext();
        }
        List<String> added = new ArrayList<String>();
        if (groupNames != null) {
            for (String groupName : groupNames) {
                // Blank and repeated names are skipped, e.g. {"a", "", "a"} loads and syncs only
                // "a".
                if (!StringHelper.isBlank(groupName) && !added.contains(groupName)) {
                    loadCache(groupName);
                    added.add(groupName);
                }
            }
        }
        // Called even when no name was added; sync then only logs and returns.
        sync(added);
    }

    public void addExtraGroup(String appKey, String groupName, boolean isPrd) {
        if (!StringHelper.isBlank(groupName)) {
            loadCache(groupName);
            sync(Collections.singletonList(groupName));
        }
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        ValidConfig config = getValidConfigByGroupName(groupName);
        // Only a null lookup falls back: a missing group and a missing key both give defaultValue.
        String value = config == null ? null : config.getValueByKey(key);
        return value == null ? defaultValue : value;
    }

    public String getConfig(String appKey, String groupName, String key, String defaultValue) {
        return getConfig(groupName, key, defaultValue);
    }

    public Config getConfigByGroupName(String groupName) {
        ValidConfig config = getValidConfigByGroupName(groupName);
        // A new Config is built from the current entry's fields on each call.
        return config == null ? null
                : new Config(config.getId(), config.getConfigName(), config.selectAllValues(), config.getRefer(),
                        config.getVersion(), config.getStatus());
    }

    public Config getConfigByGroupName(String appKey, String groupName) {
        return getConfigByGroupName(groupName);
    }

    public ValidConfig getValidConfigByGroupName(String groupName) {
        // Reads the map only; the cache is loaded at registration, not on lookup, so an
        // unregistered group gives null.
        return groupName == null ? null : configs.get(groupName);
    }

    /** These groups are announced on an action of their own. */
    public void addIntentActionNameMapping(String[] groupNames) {
        if (groupNames != null) {
            for (String groupName : groupNames) {
                if (!StringHelper.isBlank(groupName)) {
                    actionGroups.add(groupName);
                }
            }
        }
    }

    /**
     * The action a group's update is broadcast on: prefix_group for a mapped group, else the
     * app's action (prefix_appKey, or the bare prefix when no appKey was given).
     */
    public String getIntentActionName(String groupName) {
        // E.g. with appKey "23000001", mapped group "g" is announced on ACTION_PREFIX + "_g" and
        // any other group on ACTION_PREFIX + "_23000001".
        if (groupName != null && actionGroups.contains(groupName)) {
            return ACTION_PREFIX + "_" + groupName;
        }
        String key = appKey;
        return StringHelper.isBlank(key) ? ACTION_PREFIX : ACTION_PREFIX + "_" + key;
    }

    private void loadCache(String groupName) {
        Context ctx = context;
        // An entry already in the map is kept, so a later registration never overwrites a synced
        // value with the older cache.
        if (ctx == null || configs.containsKey(groupName)) {
            return;
        }
        String json = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(groupName, null);
        if (json != null) {
            try {
                configs.put(groupName, JSON.parseObject(json, ValidConfig.class));
            } catch (RuntimeException e) {
                WswitchLog.Logw(TAG, "[loadCache] bad cache of " + groupName);
            }
        }
    }

    private void sync(final List<String> groupNames) {
        // The server URL is read from the system property on every sync, so a URL set later takes
        // effect on the next registration.
        final String url = System.getProperty(URL_SETTING);
        if (groupNames.isEmpty() || StringHelper.isBlank(url)) {
            WswitchLog.Logw(TAG, "[sync] no config server set (" + URL_SETTING + "), groups=" + groupNames);
            return;
        }
        // The network call blocks, so it runs on the background pool and the caller returns at
        // once.
        ExecutorHelper.submit(new Runnable() {
            @Override
            public void run() {
                syncNow(url, groupNames);
            }
        });
    }

    private void syncNow(String url, List<String> groupNames) {
        List<ConfigFile> files;
        try {
            StringBuilder groups = new StringBuilder();
            for (String groupName : groupNames) {
                // Names are joined with commas before encoding, so [a, b] gives groups=a%2Cb.
                groups.append(groups.length() > 0 ? "," : "").append(groupName);
            }
            // Uses & when the configured URL already carries a query string.
            StringBuilder query = new StringBuilder(url).append(url.contains("?") ? "&" : "?")
                    .append("groups=").append(URLEncoder.encode(groups.toString(), "UTF-8"));
            if (!StringHelper.isBlank(appKey)) {
                query.append("&appKey=").append(URLEncoder.encode(appKey, "UTF-8"));
            }
            if (!StringHelper.isBlank(appVersion)) {
                query.append("&appVersion=").append(URLEncoder.encode(appVersion, "UTF-8"));
            }
            Response response = new DefaultNetwork(context).syncSend(new UrlRequest(new URL(query.toString())), null);
            // DefaultNetwork reports a failed request as status -1 with no body, which this check
            // also rejects.
            if (response.getStatusCode() != 200 || response.getBytedata() == null) {
                WswitchLog.Logw(TAG, "[sync] config server answered " + response.getStatusCode());
                return;
            }
            files = JSON.parseObject(new String(response.getBytedata(), "UTF-8"), new TypeReference<List<ConfigFile>>() {
            });
        } catch (Exception e) {
            WswitchLog.Loge(TAG, "[sync] failed: " + e);
            return;
        }
        if (files == null) {
            return;
        }
        for (ConfigFile file : files) {
            // Groups the server sends that this call did not ask for are ignored.
            if (file == null || !groupNames.contains(file.name)) {
                continue;
            }
            ValidConfig old = configs.get(file.name);
            // A group with the same id and a version no higher is skipped: cached id "x" v3 stays
            // against server "x" v3 but is replaced by v4. A different id, or a cached null id, is
            // replaced whatever the version.
            if (old != null && old.getId() != null && old.getId().equals(file.id) && old.getVersion() >= file.version) {
                continue;
            }
            Map<String, ValidConfigUnit> units;
            try {
                // Blank data yields a group with no keys instead of skipping it.
                units = StringHelper.isBlank(file.data) ? new HashMap<String, ValidConfigUnit>()
                        : JSON.parseObject(file.data, new TypeReference<Map<String, ValidConfigUnit>>() {
                        });
            } catch (RuntimeException e) {
                WswitchLog.Loge(TAG, "[sync] bad data of " + file.name + ": " + e);
                continue;
            }
            ValidConfig config = new ValidConfig(file.id, file.name, units, file.refer, file.version, file.status);
            config.setSyncPeriod(file.syncPeriod);
            configs.put(file.name, config);
            // The map is updated before storing, so readers already see the new value when the
            // broadcast goes out.
            store(file.name, config);
        }
    }

    private void store(String groupName, ValidConfig config) {
        Context ctx = context;
        // Without a context nothing is cached or broadcast, though the map already holds the new
        // config.
        if (ctx == null) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(groupName, JSON.toJSONString(config)).apply();
        Intent intent = new Intent(getIntentActionName(groupName));
        // Limiting the intent to this package keeps the update broadcast inside the app.
        intent.setPackage(ctx.getPackageName());
        // Receivers read the extra "<package>.type", whose value here is "update".
        intent.putExtra(ctx.getPackageName() + ".type", "update");
        ctx.sendBroadcast(intent);
        WswitchLog.Logi(TAG, "[sync] " + groupName + " updated, version " + config.getVersion());
    }
}
