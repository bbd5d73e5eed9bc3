/*
 * Collects device, network and environment details plus user-interaction events, and hands them to
 * RdsTracker and an APSE instance that encrypts and signs the combined payload. initSO must run
 * first: its background thread creates and initializes the shared APSE instance. initPage and
 * initObserveViews then register the page and hook touch, focus and text listeners. getRdsData
 * merges the tracker's JSON with loc, dev and env objects and returns the signed result as a
 * string. checkAPSEDegrade gates each of these steps. getSafeData builds a separate timestamped
 * JSON from SecBody.
 */
package com.ali.user.mobile.login.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.info.DeviceInfoUtil;
import com.ali.user.mobile.info.NetWorkInfoUtil;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.util.DeviceProperties;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.senative.APSE;
import com.taobao.securityjni.SecBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RdsTracker;
import unnamed.EmulatorChecker;

public class RDSWraper {
    private static final String TAG = "login.RDSWraper";

    /**
     * When open the page, initialize the page parameters
     *
     * @param pageSource
     * @param page
     */
    public static void initPage(Context ctx, String loginId, String pageSource, String page) {
        // Any failure, such as a null data provider, is logged and the page is simply not
        // registered.
        try {
            if (!checkAPSEDegrade()) {
                RdsTracker.setMcontext(ctx.getApplicationContext());
                Map<String, String> params = new HashMap<String, String>();
                params.put("appname", DataProviderFactory.getDataProvider().getAppName());
                params.put("appver", DataProviderFactory.getDataProvider().getProductVersion());
                params.put("sdkname", "aliusersdk");
                params.put("sdkver", AppInfo.getInstance().getSdkVersion());
                // Appending "" turns a null loginId into the text "null" rather than leaving the
                // value null.
                params.put("user", loginId + "");
                params.put("pagesrc", pageSource);
                params.put("page", page);
                RdsTracker.onPage(ctx.getApplicationContext(), params);
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, e);
        }
    }

    /**
     * Initialize the view
     *
     * @param editTextViews user action edittext views
     * @param clickViews    views observed for clicks and focus changes
     */
    public static void initObserveViews(List<EditText> editTextViews, List<EditText> editTextViewsCopy, List<View> clickViews, List<View> touchViews) {
        // When degraded, no listener is attached at all. Each list may be null or empty.
        if (!checkAPSEDegrade()) {
            if (null != touchViews && touchViews.size() > 0) {
                for (final View view : touchViews) {
                    if (null != view) {
                        // setOnTouchListener replaces any touch listener the view already had.
                        view.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                RdsTracker.onTouchScreen(v, event);
                                // Returning false leaves the event unconsumed, so the view's own
                                // touch handling still runs.
                                return false;
                            }
                        });
                    }
                }
            }
            if (null != clickViews && clickViews.size() > 0) {
                for (final View view : clickViews) {
                    if (null != view) {
                        // Called once per view while hooking up, not from a click listener.
                        RdsTracker.onControlClick(view);
                        // The existing focus listener is captured so the wrapper can call it after
                        // reporting, which keeps the view's prior behavior.
                        final OnFocusChangeListener onFocusChangeListener = view.getOnFocusChangeListener();
                        view.setOnFocusChangeListener(new OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                RdsTracker.onFocusChange(v, hasFocus);
                                if (null != onFocusChangeListener) {
                                    onFocusChangeListener.onFocusChange(v, hasFocus);
                                }
                            }
                        });
                    }
                }
            }
            if (null != editTextViews && editTextViews.size() > 0) {
                for (final EditText editText : editTextViews) {
                    if (null != editText) {
                        //when the inputtype's variation is 128 it is a password, we do not add the text change watcher;
                        if (InputType.TYPE_TEXT_VARIATION_PASSWORD != (editText.getInputType() & InputType.TYPE_MASK_VARIATION)) {
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Reports the field and its full text after every edit.
                                    RdsTracker.onKeyDown(editText, s);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public static String getRdsData(Context ctx) {
        RDSDev dev;
        RDSEnv env;
        RDSLocation location;
        // Both apse and isApseInited are set only by initSO's thread; until it finishes
        // successfully, this returns null.
        if (!checkAPSEDegrade() && null != apse && isApseInited) {
            if (Debuggable.isDebug()) {
                AliUserLog.i("RDSWraper", "start rds encode");
            }
            String vm = System.getProperty("java.vm.name");
            String yunosVersion = System.getProperty("ro.yunos.version");
            byte[] rdsData = null;
            JSONObject rds = null;
            String rstRDSData = RdsTracker.getData();
            // If rds ends up null, each section below throws at rds.put and is logged, and the
            // null check further down skips encryption, so null is returned.
            rds = (JSONObject) JSON.parse(rstRDSData);
            // Each section has its own try, so a failure in one leaves the others in the payload.
            // put is the last step, so a failed section adds nothing.
            try {
                location = new RDSLocation();
                location.bssid = NetWorkInfoUtil.getBssid();
                location.ssid = NetWorkInfoUtil.getSsid();
                location.active = NetWorkInfoUtil.getActive();
                // Longitude and latitude are always sent as empty strings.
                location.lo = "";
                location.la = "";
                location.mcc = DeviceInfoUtil.getMcc();
                location.mnc = DeviceInfoUtil.getMnc();
                // Appending "" turns the numeric cell values into strings.
                location.cid = DeviceInfoUtil.getCellId() + "";
                location.lac = DeviceInfoUtil.getTelLac() + "";
                rds.put("loc", location);
            } catch (Exception e) {
                AliUserLog.e(TAG, e);
            }
            try {
                dev = new RDSDev();
                // A failure reading these two identifiers only leaves them null; the rest of dev
                // is still filled.
                try {
                    dev.imei = DeviceInfoUtil.getImei();
                    dev.imsi = DeviceInfoUtil.getImsi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dev.umid = AppInfo.getInstance().getUmid();
                dev.utdid = AppInfo.getInstance().getUtdid();
                dev.tid = DataProviderFactory.getDataProvider().getTID();
                dev.apdid = AppInfo.getInstance().getApdid();
                dev.sensor = "";
                // Height comes first: a screen 1920 high and 1080 wide gives "1920x1080".
                dev.px = DeviceInfoUtil.getHeightPix() + "x" + DeviceInfoUtil.getWidthPix();
                dev.w = DeviceInfoUtil.getWidthPix() + "";
                dev.h = DeviceInfoUtil.getHeightPix() + "";
                dev.mac = NetWorkInfoUtil.getWifiMac();
                rds.put("dev", dev);
            } catch (Exception e) {
                AliUserLog.e(TAG, e);
            }
            try {
                env = new RDSEnv();
                env.os = "android";
                // The raw property value is passed through as text and is not interpreted here.
                env.root = DeviceProperties.getProperties("ro.secure");
                // "1" when EmulatorChecker reports an emulator, otherwise "0".
                env.em = EmulatorChecker.isEmulator(ctx) ? "1" : "0";
                env.board = DeviceProperties.getProperties("ro.product.board");
                env.brand = DeviceProperties.getProperties("ro.product.brand");
                env.device = DeviceProperties.getProperties("ro.product.device");
                env.displayid = DeviceProperties.getProperties("ro.build.display.id");
                env.ncremental = DeviceProperties.getProperties("ro.build.version.incremental");
                env.manufacturer = DeviceProperties.getProperties("ro.product.manufacturer");
                env.model = DeviceProperties.getProperties("ro.product.model");
                env.name = DeviceProperties.getProperties("ro.product.name");
                env.release = DeviceProperties.getProperties("ro.build.version.release");
                env.asdk = DeviceProperties.getProperties("ro.build.version.sdk");
                env.tags = DeviceProperties.getProperties("ro.build.tags");
                env.qemu = DeviceProperties.getProperties("ro.kernel.qemu");
                // May be null when no non-loopback address is found.
                env.rip = NetWorkInfoUtil.getIPAddress();
                env.ua = DeviceInfoUtil.getUA();
                rds.put("env", env);
            } catch (Exception e) {
                AliUserLog.e(TAG, e);
            }
            if (null != rds) {
                try {
                    String rdsString = JSON.toJSONString(rds);
                    // Serializes the merged object, including the public fields of the nested dev,
                    // env and loc objects, and turns it into bytes with the platform default
                    // charset.
                    rdsData = apse.encryptAndSignRds(ctx.getApplicationContext(), rdsString.getBytes());
                    // A null result counts as failure. In debug builds the whole payload is logged
                    // together with whether the application context is null.
                    if (rdsData == null) {
                        if (Debuggable.isDebug()) {
                            AliUserLog.d(TAG, rdsString + "application context is null or not:" + (ctx.getApplicationContext() == null));
                        }
                        return null;
                    }
                    // Decodes the returned bytes with the default charset.
                    return new String(rdsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AliUserLog.w("RDSWraper", "getRdsData while APSE degrade or APSE.getInstance is null or init failed");
            return null;
        }
        // Reached when rds was null or when encryption threw.
        return null;
    }

    /**
     * get the secure data
     *
     * @param ctx
     */
    public static String getSafeData(Context ctx) {
        try {
            // The same millisecond timestamp goes to SecBody and into "t", so the two values
            // always match.
            String t = System.currentTimeMillis() + "";
            SecBody secBody = new SecBody(new ContextWrapper(ctx));
            String securityData = secBody.getSecBodyData(t);
            JSONObject data = new JSONObject();
            data.put("t", t);
            data.put("wua", securityData);
            data.put("appKey", DataProviderFactory.getDataProvider().getAppkey());
            // Any exception, for example from SecBody or a missing data provider, yields null.
            return JSON.toJSONString(data);
        } catch (Exception e) {
            AliUserLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Created and initialized on initSO's background thread, and reset to null if that fails.
     */
    private static APSE apse;
    /**
     * True only after init on the background thread returned without throwing.
     */
    static boolean isApseInited = false;

    public static synchronized void initSO(final Context context) {
        // Starts a thread only when no instance exists yet, a context is given and the feature is
        // not degraded. After a failed init apse is null again, so a later call can retry.
        if (!(null != apse || context == null || checkAPSEDegrade())) {
            new Thread() {
                @Override
                public void run() {
                    // Checked again when the thread runs, so a degrade switched on after initSO
                    // returns skips init.
                    if (!checkAPSEDegrade()) {
                        long startTime = System.currentTimeMillis();
                        try {
                            // apse is assigned before init finishes. During init, a second initSO
                            // call starts no thread, while getRdsData still returns null because
                            // isApseInited is false.
                            apse = APSE.getInstance(context);
                            apse.init(context);
                            isApseInited = true;
                            if (Debuggable.isDebug()) {
                                AliUserLog.i("APSE", "init apse, useTime=" + (System.currentTimeMillis() - startTime));
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            AliUserLog.w("APSE", "init apse failed", t);
                            apse = null;
                            isApseInited = false;
                        }
                    }
                }
            }
                    .start();
        }
    }

    public static boolean checkAPSEDegrade() {
        // Only a TaobaoAppProvider can report degradation; a null provider or any other type
        // counts as not degraded.
        if (null != DataProviderFactory.getDataProvider() && DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider) {
            return ((TaobaoAppProvider) DataProviderFactory.getDataProvider()).isAPSEDegrade();
        }
        return false;
    }

    /**
     * Serialized under "dev" in getRdsData; every field is a string.
     */
    static class RDSDev {
        public String apdid;
        public String utdid;
        public String sensor;
        public String px;
        public String w;
        public String h;
        public String umid;
        public String mac;
        public String imei;
        public String imsi;
        public String tid;
    }

    /**
     * Serialized under "env", and built fresh on every getRdsData call.
     */
    static class RDSEnv {
        public String asdk;
        public String board;
        public String brand;
        public String device;
        public String displayid;
        public String em;
        public String manufacturer;
        public String model;
        public String name;
        public String ncremental;
        public String os;
        public String qemu;
        public String release;
        public String rip;
        public String root;
        public String tags;
        public String ua;
    }


    /**
     * Serialized under "loc". level is the only field never assigned, so it stays null.
     */
    static class RDSLocation {
        public String la;
        public String lo;
        public String ssid;
        public String bssid;
        public String active;
        public String level;
        public String mcc;
        public String mnc;
        public String cid;
        public String lac;
    }

}
