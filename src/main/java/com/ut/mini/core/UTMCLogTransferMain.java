/*
 * Routes analytics log maps from callers through a background sender delegate to UTMCLogTransfer
 * and the plugin manager. The first transferLog call with a Context available sets everything up:
 * the transfer layer, the default plugins, the online-config consumers (this object among them), a
 * config sync, the sender delegate and the network checker. The delegate calls back onLogArrived,
 * which gives plugins a copy of the log. It then either dispatches the log or, for aggregation
 * logs, splits it for plugins and re-sends it under a substitute event id only during real-time
 * debugging. The B01N19 online config is turned into an event-id/percentage strategy that is
 * swapped in under a lock.
 */
package com.ut.mini.core;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.base.UTMCLogFields;
import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.core.esg.UTMCEventStreamGroupBiz;
import com.ut.mini.core.esg.strategy.UTMCSimpleEventIDStrategier;
import com.ut.mini.core.loghelper.UTMCLogAssemble;
import com.ut.mini.core.onlineconf.UTConfCenterBiz;
import com.ut.mini.core.onlineconf.UTMCRealTimeDebuggingBiz;
import com.ut.mini.core.onlineconf.UTMCTPKBiz;
import com.ut.mini.core.onlineconf.core.UTMCOnlineConfBiz;
import com.ut.mini.core.onlineconf.core.UTMCOnlineConfMgr;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.module.UTNetWorkStatusChecker;
import com.ut.mini.plugin.UTPluginMgr;
import com.ut.mini.plugin.imps.UTAggregatedLogPlugin;
import com.ut.mini.utils.UTMCStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ane;

/**
 * 消息转发管理类
 * a) 内部初始化
 * b) log send
 * 对外提供初始化以及Log消息接收.
 */
public class UTMCLogTransferMain extends UTMCOnlineConfBiz implements UTMCSendLogDelegate.ISendLogListener {

    // 白名单配置名称定义
    private static final String ONLINE_CONF_B01N19 = "B01N19";

    /**
     * Eager singleton, built when the class loads; the private constructor keeps getInstance the
     * only way in.
     */
    private static UTMCLogTransferMain s_instance = new UTMCLogTransferMain();

    private boolean mIsDirectReturnWhenB01n19Match = false;

    /**
     * Replaced as a whole in onConfigurationArrive rather than edited in place, always under the
     * lock object below.
     */
    private UTMCSimpleEventIDStrategier mWhiteListStrategier = null;
    private Object mAccessWhiteListStrategierLockObj = new Object();

    private UTMCLogTransferMain() {

    }

    public static UTMCLogTransferMain getInstance() {
        return s_instance;
    }

    /**
     * Volatile so the unlocked checks in transferLog and _initialize see the write made at the end
     * of setup on another thread.
     */
    private volatile boolean mIsInitialized = false;
    private UTMCSendLogDelegate mSendLogDelegate = null;
    private Object mInitializeLockObj = new Object();

    /**
     * Double-checked: the outer test skips the lock once set up, and the inner test stops two
     * racing callers from both initializing. With no Context it returns without setting the flag,
     * so a later call tries again.
     */
    private void _initialize() {
        if (!mIsInitialized) {
            synchronized (mInitializeLockObj) {
                // Context为空时暂不初始化
                if (!mIsInitialized && UTMCStatConfig.getInstance().getContext() != null) {
                    // 初始化传输日志管理器
                    UTMCLogTransfer.getInstance().initialize();

                    // 注册默认插件
                    UTPluginMgr.getInstance().registerPlugin(new UTAggregatedLogPlugin(), false);

                    UTPluginMgr.getInstance().runPartnerPlugin();

                    // 注册默认在线信息刷新类
                    UTMCOnlineConfMgr onlineConfMgr = UTMCOnlineConfMgr.getInstance();
                    onlineConfMgr.addConfBiz(UTMCEventStreamGroupBiz.getInstance());
                    onlineConfMgr.addConfBiz(UTMCRealTimeDebuggingBiz.getInstance());
                    onlineConfMgr.addConfBiz(new UTConfCenterBiz());
                    onlineConfMgr.addConfBiz(UTMCTPKBiz.getInstance());

                    // 添加自己
                    onlineConfMgr.addConfBiz(this);


                    // 初始化数据同步器
                    onlineConfMgr.syncOnlineConfs();


                    // 启动发送日志代理线程
                    mSendLogDelegate = new UTMCSendLogDelegate();
                    // The listener is set before the thread starts, so the first delivered log
                    // already has somewhere to go.
                    mSendLogDelegate.setSendLogListener(this);
                    mSendLogDelegate.start();

                    // 启动可能的网络状态监听器
                    UTNetWorkStatusChecker.getInstance().enable(UTMCStatConfig.getInstance().getContext());

                    // Set only after every step above has run, so threads that skip the lock never
                    // see a partly built object.
                    mIsInitialized = true;
                }
            }
        }
    }

    /**
     * Send Log, 传输日志入口
     */
    public void transferLog(Map<String, String> logMap) {
        // Setup can still be skipped here (no Context), leaving mSendLogDelegate null so the log
        // below is dropped without error.
        if (!mIsInitialized) {
            _initialize();
        }

        // A null map is passed on as a signal, not rejected; onLogArrived turns a null into
        // UTMCLogTransfer.dispatch(null).
        if (logMap == null) {
            if (mSendLogDelegate != null) {
                mSendLogDelegate.send(null);
            }
        } else if (UTMCStatConfig.getInstance().getContext() != null
                && !UTMCStringUtils.isEmpty(UTMCStatConfig.getInstance().getAppkey())) {
            if (mSendLogDelegate != null) {
                mSendLogDelegate.send(logMap);
            }
        } else {
            // Context为空或appkey为空时不发送
            UTMCLogger.e(1, "setRequestAuthentication", "Fatal Error,no appkey was setted in RequestAuthentication");
        }
    }

    private void _transferLog(Map<String, String> logMap) {
        if (logMap == null) {
            return;
        }
        // Copied before the aggregation marker is removed below, so plugins see the log with the
        // marker still in it.
        Map<String, String> newLogMap = new HashMap<String, String>();
        newLogMap.putAll(logMap);
        // 派发日志到合作方插件
        UTPluginMgr.getInstance().dispatchPluginMsg(3, new ane(this, newLogMap));
        boolean isAggregationLog = false;
        // The marker is removed from the caller's own map, so it never reaches UTMCLogTransfer.
        if (logMap.containsKey(UTMCLogFields.AGGREGATION_LOG.toString())) {
            isAggregationLog = true;
            logMap.remove(UTMCLogFields.AGGREGATION_LOG.toString());
        }
        // Read up front because the real-time branch below needs the original id after the map has
        // been copied.
        String eventid = logMap.get(UTLogFieldsScheme.EVENTID.toString());// 取得eventID
        // 派发聚合日志到合作方插件
        if (isAggregationLog) {
            try {
                //分解日志转发给合作方
                Map<String, String> disassembledMap = new HashMap<String, String>();
                disassembledMap.putAll(logMap);
                Map<String, String> assembleMap = new HashMap<String, String>();
                assembleMap.putAll(logMap);
                // Round-trips the map through assemble and disassemble, and the split fields
                // overwrite the copied ones. Any exception is printed and swallowed, so the
                // real-time branch below still runs.
                disassembledMap.putAll(UTMCLogAssemble.disassemble(UTMCLogAssemble.assemble(assembleMap)));
                disassembledMap.remove(UTLogFieldsScheme.ARGS.toString());// 移除args字段
                UTPluginMgr.getInstance().dispatchPluginMsg(5, disassembledMap);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else {
            // 交给日志传输器
            UTMCLogTransfer.getInstance().dispatch(logMap);
        }

        // 聚合日志只在实时调试开启时发送
        if (isAggregationLog && UTMCVariables.getInstance().isRealTimeDebug()) {
            Map<String, String> disassembledMap = new HashMap<String, String>();
            disassembledMap.putAll(logMap);
            if (!UTMCStringUtils.isEmpty(eventid)) {
                disassembledMap.remove(UTLogFieldsScheme.EVENTID.toString()); // eventid改为6699, 原eventid放入_event_id
                disassembledMap.put(UTLogFieldsScheme.EVENTID.toString(), "6699");
                disassembledMap.put("_event_id", eventid);// 替换字段
                UTMCLogTransfer.getInstance().dispatch(disassembledMap);
                // 走原有流程,发送带有自定义聚合事件日志
            }
        }
    }

    @Override
    public void onLogArrived(Map<String, String> logMap) {
        if (logMap == null) {
            // 发送null消息给UTMCLogTransfer
            UTMCLogTransfer.getInstance().dispatch(null);
        } else {
            _transferLog(logMap);
        }
    }

    @Override
    public void onConfigurationArrive(String aName, String aValue) {


        // A null value fails instanceof, leaving the current strategy unchanged.
        if (aValue instanceof String) {
            UTMCSimpleEventIDStrategier newStrategier = new UTMCSimpleEventIDStrategier();
            try {
                // Built into a fresh object so readers never see a half-filled one. If the string
                // is not a JSON array at all, the exception keeps the previous strategy.
                JSONArray jsonItems = new JSONArray(aValue);
                for (int i = 0; i < jsonItems.length(); i++) {
                    JSONObject jsonItem = null;
                    try {
                        jsonItem = jsonItems.getJSONObject(i);
                    } catch (JSONException exp) {
                        jsonItem = null;
                    }
                    if (jsonItem == null) { // 此项目格式不对
                        continue;
                    }

                    // 参数存在性校验
                    if (!jsonItem.has("e")) { // 无此参数,无效
                        continue;
                    }
                    try {
                        int eventID = jsonItem.getInt("e");
                        // cp defaults to 100, and values outside 0..100 drop the item:
                        // {"e":2001,"cp":30} adds 2001 at 30, while {"cp":150} is skipped. A
                        // non-integer e or cp throws and skips just that item.
                        int cp = 100;
                        if (jsonItem.has("cp")) {
                            cp = jsonItem.getInt("cp");
                        }
                        if (cp < 0 || cp > 100) { // 此eventid已无效
                            continue;
                        }
                        newStrategier.addEventIDStrategy(eventID, cp);
                    } catch (JSONException exp) {
                        // 忽略此项
                    }
                }
                // 锁定临界区,更换新的eventid策略器
                synchronized (mAccessWhiteListStrategierLockObj) {
                    mWhiteListStrategier = newStrategier;
                }
            } catch (JSONException exp) {
                exp.printStackTrace();
            }

        }

    }

    @Override
    // 所有被要求参与同步的项目
    public List<String> returnRequiredConfigurationNameList() {
        // A new list on each call, holding only B01N19.
        List<String> ret = new ArrayList<String>();
        ret.add(ONLINE_CONF_B01N19);
        return ret;
    }

}
