/*
 * Wraps a lazily obtained IConfigCenterService behind a single Observable instance, so callers can
 * read switch values and group contents without waiting for the service to be found. Most read and
 * group calls that find the service still null call initService, which starts at most one
 * background ServiceInitTask at a time; a marker key in registeredActions guards this. The task
 * fills the volatile service field, or removes the marker on failure so a later call can try
 * again. Until the service is ready, reads return the caller's default or null, and group names
 * given to init wait in pendingGroupNames until a later init finds the service. A broadcast
 * receiver registered per action name runs the same task in notify mode, which tells the Observers
 * that the config changed; init(Context) must run first, because both the service lookup and the
 * receiver need appContext.
 */
package com.taobao.wswitch.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.android.service.Services;
import com.taobao.wswitch.api.service.IConfigCenterService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import pnf.this_.object.does.not.Exist;

import unnamed.ConfigContent;
import unnamed.WswitchLog;
import unnamed.StringHelper;

/**
 * 开关数据是绑定在应用下对应的groupName中，而每个开关对应的单元key，
 * 是：key=value的形式。
 * 使用时，需要注意，这个service在业务实际使用到时，才会真的进行init,在app启动时，只会进行简单的准备工作。
 * 由于开关中key出现名称重复的话，有可能出现前面加载的同名开关被后来的同名key覆盖。所以
 * 建议各业务组件在设计key名称时，带上类名或模块名等有关信息来标识。
 */
public class ConfigContainerAdapter extends Observable {
    private static final String TAG = "wswitch.ConfigContainerAdapter";

    /**
     * pendingGroupNames 待加载的groupName列表
     */
    private static final BlockingQueue<String> pendingGroupNames = new LinkedBlockingQueue<String>(
            200);
    /**
     * configCenterService 服务接口变量
     */
    private static volatile IConfigCenterService configCenterService = null;
    /**
     * 已注册过的action
     */
    private static final ConcurrentHashMap<String, Object> registeredActions = new ConcurrentHashMap<String, Object>();
    /**
     * appContext application的上下文，服务初始化和广播接收器时需要
     */
    private static Context appContext = null;

    /**
     * 单例持有类
     */
    static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call; JVM class initialization makes this creation happen once even if several threads
         * call getInstance together.
         */
        private static ConfigContainerAdapter instance = new ConfigContainerAdapter();

        private InstanceHolder() {
        }
    }

    /**
     * 返回单例
     *
     * @return ConfigContainerAdapter
     */
    public static ConfigContainerAdapter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * App 入口调用   并设置上下文。
     * @param context
     */
    public void init(Context context) {

        if (null == context) {
            WswitchLog
                    .Logw(TAG,
                            "[init]context is null.init error");
            return;
        }
        // Keeping the application context rather than the caller's context stops the static field
        // from holding on to a shorter-lived component such as an Activity.
        appContext = context.getApplicationContext();
        // Starts the service lookup as soon as a context exists, so later reads are more likely to
        // find the service ready.
        initService();
    }

    /**
     * 通过Services获取服务是个耗时的操作，故放在单独的线程中进行。
     *
     * @return void
     */
    private void initService() {

        // Without a context the service can never be looked up, so every read keeps returning
        // defaults until init(Context) has run. When a context exists, putIfAbsent on the
        // "configCenterService" marker lets only the first of several racing callers start the
        // task. The marker stays in place while the task runs and after it succeeds, so repeated
        // reads during startup do not queue extra lookups.
        if (appContext == null) {
            WswitchLog
                    .Logw(TAG,
                            "[initService]context is null.initService error");
            return;
        }
        /**
         * 如果服务为空并且尚未执行
         */
        if (null == configCenterService
                && registeredActions.putIfAbsent("configCenterService",
                new Object()) == null) {
            /**
             * true, 执行服务初始化的task
             */
            new ServiceInitTask().execute(true);
        }
    }

    /**
     * 通知注册者
     */
    private void notifyChanged() {

        // Observable only notifies when the changed flag is set, and it clears the flag
        // afterwards, so setChanged must come first on every call. This runs on the AsyncTask
        // worker thread, so observers are called off the main thread.
        setChanged();
        notifyObservers();

    }

    /**
     * init 为groupNames 对应域下的数据。
     * [init 根据应用的app key，设备唯一的device id,应用版本对应服务器的app version以及
     * 此应用中需要初始化数据的groupName的集合初始化服务。
     * 服务尚未获取时，groupName会先放入待加载队列，在下次初始化时一并提交。]
     *
     * @param appKey     应用的key
     * @param deviceId   设备唯一的id
     * @param appVersion groupName所属应用对应的AppVerson值
     * @param groupNames 应用中需要初始化数据的groupName集合
     * @return void
     */
    @Deprecated
    public void init(String appKey, String deviceId, String appVersion,
                     boolean isPrd, String[] groupNames) {

        // A null or empty array returns at once: no receiver is registered, no names are queued
        // and no service lookup starts.
        if (null == groupNames || groupNames.length == 0) {
            return;
        }
        try {
            WswitchLog.Logd(TAG, "[init]ConfigContainerAdapter init entry");
            // The receiver is registered before the ready check, so it is set up on both paths; if
            // appContext is still null, this silently does nothing.
            registerDefaultReceiver(appKey);
            if (null != configCenterService) {
                long start = System.currentTimeMillis();
                WswitchLog
                        .Logi(TAG,
                                ("[init]ConfigContainerAdapter init start:" + start));
                // The copy is needed because Arrays.asList returns a fixed-size list, and add
                // would fail when the pending names are appended.
                List<String> groupObjs = new ArrayList<String>(
                        Arrays.asList(groupNames));
                if (!pendingGroupNames.isEmpty()) {
                    /**
                     * 从pending的添加到列表中，并删除队列中的。
                     */
                    for (int i = 0; i < 200; i++) {
                        String res = pendingGroupNames.poll();
                        if (res != null) {
                            groupObjs.add(res);
                        } else {
                            break;
                        }
                    }
                }
                configCenterService.init(appKey, deviceId, appVersion, isPrd,
                        groupObjs.toArray(new String[groupObjs.size()]));
                long end = System.currentTimeMillis();
                WswitchLog.Logi(TAG,
                        (("[init]ConfigContainerAdapter init stop:" + end)
                                + ", cost=" + (end - start)));
            } else {

                // When the service is not ready, the names are parked for the next successful
                // init. Null entries are skipped because LinkedBlockingQueue rejects null, and
                // offer returns false and drops a name once 200 are queued.
                for (String g : groupNames) {
                    if (null != g) {
                        pendingGroupNames.offer(g);
                    }
                }
                initService();
            }
        } catch (Throwable e) {
            // Any Throwable, including Errors from the service, is caught and logged here, so init
            // never throws to its caller.
            WswitchLog
                    .Loge(
                            TAG,
                            ("[init]configCenterService init exception,appKey:" + appKey + ",deviceId:" + deviceId
                                    + ",appVersion:" + appVersion + ",groupNames:" + groupNames + ",isPrd" + isPrd + ",detail:" + e
                                    .getMessage()));
        }
    }

    /**
     * Initializes the config container for the given groups with no appKey, deviceId or appVersion.
     *
     * @param groupNames
     */
    public void initialize(String[] groupNames) {
        // Passes null for appKey, deviceId and appVersion and isPrd=true, so the receiver uses the
        // base action name from buildActionName.
        init(null, null, null, true, groupNames);
    }

    /**
     * addExtraGroup 向应用中添加需要获取的新的webswitch数据域。
     * 参数各意义参照函数init
     *
     * @see #init(String, String, String, boolean, String[])
     *
     * @param appKey
     * @param groupName
     * @param isPrd
     */
    @Deprecated
    public void addExtraGroup(String appKey, String groupName, boolean isPrd) {

        // When the service is not ready, the group name is not queued; only the lookup is started,
        // so the caller must add the group again later.
        if (null == configCenterService) {
            initService();
        } else {
            try {
                configCenterService.addExtraGroup(appKey, groupName, isPrd);
            } catch (Exception e) {
                WswitchLog.Loge(TAG,
                        ("[addExtraGroup]configCenterService addExtraGroup exception,appKey:" + appKey +
                                ",groupName" + groupName + ",detail:" + e.getMessage()));
            }
        }
    }


    /**
     *
     * @see #addExtraGroup(String, String, boolean)
     *
     * @param groupName
     */
    @Deprecated
    public void addExtraGroup(String groupName) {

        // Uses a null appKey and isPrd=true.
        addExtraGroup(null, groupName, true);
    }

    /**
     * 获取webswitch数据，返回接口提供的String类型的值。
     * 如value是要求按特定格式，如map型，建议采用getConfigMapByKey的函数获取。
     * appKey为应用的key,groupName为这组数据服务域的名称，key为获取的配置的名称，
     * 服务尚未就绪或获取异常时，返回defaultValue。
     *
     * @see #getConfigMapByKey(String, String, String, String)
     *
     * @param appKey
     * @param groupName
     * @param key
     * @param defaultValue
     * @return String
     */
    public String getConfig(String appKey, String groupName, String key,
                            String defaultValue) {

        // Starting from the default means that both a missing service and a thrown exception give
        // back defaultValue.
        String value = defaultValue;
        if (configCenterService != null) {
            try {
                // This overload asks getConfigRecommend with the appKey, while the three-argument
                // overload calls getConfig without one.
                value = configCenterService.getConfigRecommend(appKey,
                        groupName, key, defaultValue);
            } catch (Exception e) {
                WswitchLog.Loge(TAG,
                        ("[getConfig]configCenterService getConfig exception,appKey:" + appKey +
                                ",groupName" + groupName + ",key:" +
                                key + ",detail:" + e.getMessage()));
            }

        } else {
            initService();
        }
        return value;
    }

    /**
     * @see #getConfig(String, String, String, String)
     *
     * @param groupName
     * @param key
     * @param defaultValue
     * @return
     */
    public String getConfig(String groupName, String key, String defaultValue) {

        String value = defaultValue;
        if (configCenterService != null) {
            try {
                value = configCenterService.getConfig(groupName, key,
                        defaultValue);
            } catch (Exception e) {
                WswitchLog.Loge(TAG,
                        ("[getConfig]configCenterService getConfig exception,groupName:" + groupName +
                                ",key:" + key + ",detail:" + e.getMessage()));
            }
        } else {
            initService();
        }
        return value;
    }

    public ConfigContent getConfigContent(String groupName) {

        // contents stays null when the service is missing or throws, and the blank check below
        // then makes the method return null.
        String contents = null;
        if (configCenterService != null) {
            try {
                contents = configCenterService
                        .getConfigContent(groupName);
            } catch (Exception e) {
                WswitchLog
                        .Loge(TAG,
                                ("[getConfigContent]configCenterService getConfig exception,groupName:" + groupName +
                                        ",detail:" + e.getMessage()));
            }
        } else {
            initService();
        }
        // A null or blank string, or JSON that fails to parse into ConfigContent, all end in a
        // null return, so callers must check for null.
        if (!StringHelper.isBlank(contents)) {
            try {
                return JSON.parseObject(
                        contents, ConfigContent.class);
            } catch (Exception e1) {
                WswitchLog.Loge(TAG, "[getConfigContent]JSON.parseObject exception,contents:" + contents
                        + ",detail:" + e1.getMessage());
            }
        }
        return null;
    }

    /**
     * 获取webswitch的域数据
     *
     * appKey，groupName意义同上例
     *
     * @param appKey
     * @param groupName
     * @return ConfigContent
     */
    public ConfigContent getConfigContent(String appKey, String groupName) {

        String contents = null;
        if (configCenterService != null) {
            try {
                // The appKey-aware lookup goes through getConfigContentRecommand; the result is
                // handled the same way as in the one-argument overload.
                contents = configCenterService.getConfigContentRecommand(appKey, groupName);
            } catch (Exception e) {
                WswitchLog.Loge(TAG,
                        ("[getConfigContent]configCenterService getConfig exception,appKey:" + appKey +
                                ",groupName:" + groupName + ",detail:" + e.getMessage()));
            }
        } else {
            initService();
        }
        if (!StringHelper.isBlank(contents)) {
            try {
                return JSON.parseObject(contents, ConfigContent.class);
            } catch (Exception e) {
                WswitchLog.Loge(TAG, "[getConfigContent]JSON.parseObject exception,contents:" + contents
                        + ",detail:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 注册默认的广播action
     */
    private void registerDefaultReceiver(String action) {

        // Without appContext no receiver can be registered, and the action name is not recorded,
        // so a later call after init(Context) can still register it.
        if (null == appContext) {
            return;
        }
        try {
            // registeredActions is shared with the service marker; putIfAbsent makes sure each
            // action name gets one receiver, even if init is called again or from several threads.
            action = buildActionName(action);
            if (registeredActions.putIfAbsent(action, new Object()) == null) {
                /** ensure that only 1 Receiver register once */
                IntentFilter filter = new IntentFilter();
                ConfigContainertDefaultReceiver receiver = new ConfigContainertDefaultReceiver(action);
                filter.addAction(action);
                appContext.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            WswitchLog
                    .Loge(TAG,
                            "[registerDefaultBoradcastReceiver] register DefaultBoradcastReceiver error");
        }
    }

    /**
     * @param appKey
     * @return action
     */
    private String buildActionName(String appKey) {
        // A blank or null appKey gives the base name; an appKey "abc" gives the base name followed
        // by "_abc". The same base name is returned by getIntentActionNameByGroupName when the
        // service is missing.
        return StringHelper.isBlank(appKey) ? "com.taobao.taobao.config.update.notify"
                : new StringBuilder(64)
                .append("com.taobao.taobao.config.update.notify").append("_")
                .append(appKey).toString();
    }

    /**
     * 根据groupName与对应的config配置的key，返回存储的value字符串对应的list列表
     *
     * @param appKey       应用的key
     * @param groupName    对应存储在服务中的value值的key的groupName
     * @param key          之前提供的存在webswitch中，需要获取的配置项
     * @param defaultValue 默认值，若从远程服务获取不到，则使用此次的defaultValue的结果替代返回。
     * @return List
     */
    public List<String> getConfigListByKey(String appKey, String groupName,
                                           String key, String defaultValue) {

        List<String> listValue = null;
        // Goes through getConfig, so defaultValue is parsed when the service is not ready or the
        // key has no value.
        String value = getConfig(appKey, groupName, key, defaultValue);
        // A blank value gives an immutable empty list, while a parse failure gives a new,
        // modifiable empty list; a value such as ["a","b"] gives a two-element list.
        if (StringHelper.isBlank(value)) {

            listValue = Collections.emptyList();
        } else {
            try {
                listValue = JSON.parseObject(value,
                        new TypeReference<List<String>>() {
                        });
            } catch (Exception e1) {
                WswitchLog.Loge(TAG, "[getConfigListByKey]string value to list action fail! content:"
                        + value + ",detail:" + e1.getMessage());
                listValue = new ArrayList<String>();
            }
        }
        return listValue;
    }

    /**
     * 根据groupName与对应的config配置的key，返回json格式的values对应的map列表
     *
     * @param appKey
     * @param groupName
     * @param key
     * @param defaultValue
     * @return Map
     *
     * @see #getConfigListByKey(String, String, String, String)
     */
    public Map<String, String> getConfigMapByKey(String appKey, String groupName,
                                                 String key, String defaultValue) {

        Map<String, String> map = null;
        String value = getConfig(appKey, groupName, key, defaultValue);
        if (StringHelper.isBlank(value)) {
            // Works like getConfigListByKey: blank gives an immutable empty map, a parse failure
            // gives a new HashMap, and {"k":"v"} gives a map with one entry.
            map = Collections.emptyMap();
        } else {
            try {
                map = JSON.parseObject(value,
                        new TypeReference<Map<String, String>>() {
                        });
            } catch (Exception e1) {
                WswitchLog.Loge(TAG, "[getConfigMapByKey]string value to map action fail! content:"
                        + value + ",detail:" + e1.getMessage());
                map = new HashMap<String, String>();
            }
        }
        return map;
    }

    // ------------------------------------------------------------------------
    // IntentAction matching
    // ------------------------------------------------------------------------
    /**
     * 直接处理intentAction的groupNames的获取，入口会提供给业务方自行获取。
     *
     * @param intentActionGroups 存储intentAction的groupNames
     */
    public void addIntentActionGroupNames(String[] intentActionGroups) {

        // Null or empty input does nothing and does not start the service lookup.
        if (null == intentActionGroups || intentActionGroups.length <= 0) {
            return;
        }
        if (configCenterService == null) {
            // The names are not queued here, so a caller that arrives before the service is ready
            // must call again later.
            initService();
            WswitchLog.Loge(TAG,
                    "[addIntentActionGroupNames]configCenterService didn't init,groupNames:"
                            + intentActionGroups);
        } else {
            try {
                configCenterService.addIntentActionGroupNames(intentActionGroups);

            } catch (Exception e) {
                WswitchLog.Loge(TAG,
                        ("[addIntentActionGroupNames]configCenterService addIntentActionGroupNames exception," +
                                "groupNames:"
                                + intentActionGroups + ",detail:" + e.getMessage()));
            }
        }
    }

    /**
     * 获取指定groupName对应的intentaction名称
     *
     * @param groupName
     * @return String
     */
    public String getIntentActionNameByGroupName(String groupName) {

        // A blank name returns null before any service check, so it never starts the lookup.
        if (StringHelper.isBlank(groupName)) {
            return null;
        }
        String action = null;
        if (configCenterService == null) {
            initService();
            // Without the service, the base action name is returned, which is the one a receiver
            // registered with a blank appKey listens to. If the service throws instead, action
            // stays null.
            action = buildActionName(null);
            WswitchLog.Loge(TAG,
                    ("[getIntentActionNameByGroupName]configCenterService didn't init,groupNames:" + groupName
                            + ",actionName=" + action));
        } else {
            try {
                action = configCenterService
                        .getIntentActionNameByGroupName(groupName);
            } catch (Exception e) {
                WswitchLog.Loge(TAG,
                        ("[getIntentActionNameByGroupName]configCenterService getIntentActionNameByGroupName exception,"
                                +
                                "groupName:"
                                + groupName + ",detail:" + e.getMessage()));
            }
        }
        return action;
    }

    /**
     * Private so that only InstanceHolder creates the single instance.
     */
    private ConfigContainerAdapter() {

    }

    /**
     * 服务初始化（true）或通知观察者（false）的task
     */
    class ServiceInitTask extends AsyncTask<Boolean, Void, Void> {

        /**
         * The single Boolean chooses the work: true looks up the service, false notifies
         * observers. Both branches log and swallow their errors, so the task never fails outward.
         */
        @Override
        /**
         * 在后台运行的方法
         * @see AsyncTask#doInBackground
         */
        protected Void doInBackground(Boolean... params) {

            try {
                /**
                 * 若为服务初始化的task
                 */
                if (params[0]) {
                    try {
                        /**
                         * 通过service的class对象获取对应的service个体
                         */
                        configCenterService = Services.get(appContext,
                                IConfigCenterService.class);
                    } catch (Throwable e) {
                        WswitchLog.Loge(TAG,
                                "[doInBackground]ConfigContainerAdapter init service failed"
                                        + e.getMessage());
                    } finally {
                        // A null service after the lookup, whether from an exception or a null
                        // return, removes the marker so that the next initService call starts a
                        // new task; on success the marker stays and no further lookups run.
                        if (configCenterService == null) {
                            registeredActions.remove("configCenterService");
                        }
                    }

                } else {
                    /**
                     * 唤醒通知
                     */
                    try {
                        // Notify mode does not reload the service; it only tells the Observers,
                        // which are expected to read the values again.
                        notifyChanged();
                    } catch (Throwable e) {
                        WswitchLog.Logw(TAG,
                                "[doInBackground] notifyRegisteredObservers error.---"
                                        + e.getMessage());
                    }
                }
            } catch (Exception e) {
                // Also covers an empty params array, since params[0] would throw before either
                // branch runs.
                WswitchLog.Loge(TAG, "[doInBackground]  initService execute error ---"
                        + e.getMessage());
            }
            return null;
        }

    }

    class ConfigContainertDefaultReceiver extends BroadcastReceiver {
        /**
         * Fixed at construction to the name this receiver was registered for in
         * registerDefaultReceiver.
         */
        private String actionName = null;

        public ConfigContainertDefaultReceiver(String actionName) {
            super();
            this.actionName = actionName;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            WswitchLog.Logi(TAG, "ConfigContainertDefaultReceiver onReceive");
            if (null != intent) {
                String action = intent.getAction();
                WswitchLog.Logi(TAG, "action : " + action);
                // Matching ignores case, and a blank action is ignored, so other intents that
                // reach this receiver do not trigger a notification.
                if (!StringHelper.isBlank(action)
                        && action.equalsIgnoreCase(actionName)) {
                    // onReceive runs on the main thread, so the notify work is handed to an
                    // AsyncTask, and observers are called from its worker thread.
                    new ServiceInitTask().execute(false);
                }
            }
        }

    }

}
