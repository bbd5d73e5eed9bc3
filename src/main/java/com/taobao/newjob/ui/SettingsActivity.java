/*
 * Settings screen with rows for checking updates, clearing the cache, viewing the license,
 * sharing, and a push toggle. initViews binds the views, shows the version, queues a cache-size
 * refresh on a SettingsHandler bound to the main looper, sets the toggle from the stored
 * agooSwitch, and starts a silent update check. onClick routes each row by view id. A manual
 * update check and a silent one each set the update agent's auto-popup flag and listener before
 * starting. Static accessors let the handler and the update listeners reach the views and store
 * the update response, which clearCache uses to find a downloaded package.
 */
package com.taobao.newjob.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.cache.WVCacheManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taobao.newjob.R;
import com.taobao.newjob.ui.base.NJBaseActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.ut.mini.UTHitBuilders;

import java.io.File;

import unnamed.AppConfig;
import unnamed.AppProcessChecker;
import unnamed.CacheUtils;
import unnamed.ComponentBootstrap;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PageTracker;
import unnamed.PushManager;
import unnamed.SettingsHandler;
import unnamed.SilentUpdateListener;
import unnamed.UserForceUpdateListener;

/**
 * 设置界面
 */
public class SettingsActivity extends NJBaseActivity implements View.OnClickListener{
    static final String TAG = SettingsActivity.class.getName();

    /**
     * Message codes for SettingsHandler; this class itself only sends MSG_REFRESH_CACHE.
     */
    private static final int MSG_SHOW_VERSION = 1;
    private static final int MSG_UPDATE_CHECK = 2;
    private static final int MSG_REFRESH_CACHE = 4;

    //标题view
    private TextView titleView;
    //左上角图标
    private ImageView leftIcon;
    //检查更新布局
    private RelativeLayout checkUpdateLayout;
    /**清除缓存的布局*/
    private RelativeLayout cleanCacheLayout;

    /**协议的布局 */
    private RelativeLayout protocolLayout;
    /**分享布局 */
    private RelativeLayout shareLayout;
    /**显示缓存view */
    private TextView cacheSizeView;
    //消息推送开关
    private ToggleButton pushToggle;
    /**返回的布局*/
    private FrameLayout backContainer;
    //当前版本号
    private TextView currentVersionView;
    //是否有新版本
    private TextView hasNewVersionView;

    //更新回调类
    private UpdateResponse updateResponse;

    //自定义的handler
    private Handler handler = new SettingsHandler(this,Looper.getMainLooper());

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {
        leftIcon = (ImageView) findViewById(R.id.top_left_header);
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("设置");
        leftIcon.setImageResource(R.mipmap.ic_back);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.settings_check_update_layout);
        cleanCacheLayout = (RelativeLayout) findViewById(R.id.settings_clean_cache_layout);
        //消息推送开关
        pushToggle = (ToggleButton) findViewById(R.id.settings_push_message_toggle);
        backContainer = (FrameLayout) findViewById(R.id.top_header_left_container);
        //协议布局
        protocolLayout = (RelativeLayout) findViewById(R.id.settings_protocol_layout);
        //缓存的view
        cacheSizeView = (TextView) findViewById(R.id.show_cache_view);
        // sendToTarget queues the message instead of handling it inline, so it is processed after
        // this call returns, by which point cacheSizeView has been assigned.
        handler.obtainMessage(MSG_REFRESH_CACHE).sendToTarget();
        //是否有新版本
        hasNewVersionView = (TextView) findViewById(R.id.settings_has_new_version_view);
        //当前版本号
        currentVersionView = (TextView) findViewById(R.id.settings_current_version_view);
        // Fills the %s in "当前版本号:%s" with the version name from AppConfig.
        currentVersionView.setText(String.format("当前版本号:%s",AppConfig.getInstance().getAppVersionName()));
        //分享布局
        shareLayout = (RelativeLayout) findViewById(R.id.settings_share_layout);


        //设置监听器
        backContainer.setOnClickListener(this);
        // This activity is the click listener for every row, and onClick tells the rows apart by
        // view id.
        checkUpdateLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        /*****************打开关闭消息推送开关******************/
        int agooSwitchValue = ComponentBootstrap.getInt("agooSwitch", 0);
        // The toggle is inverted: a stored 1 (push on) leaves it unchecked, and 0 or a missing key
        // checks it. The listener below keeps the same mapping.
        if(agooSwitchValue == 1) {
            pushToggle.setChecked(false);
        } else {
            pushToggle.setChecked(true);
        }

        //开关切换时打开或关闭推送
        pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Registered after the initial setChecked, so the initial state does not fire it;
                // it runs only on later user changes.
                PushManager pushManager = PushManager.getInstance();
                UTHitBuilders.UTCustomHitBuilder customHitBuilder;
                // Checked means push is off: it stores 0 and disables push. Unchecked stores 1 and
                // enables it.
                if(isChecked) {
                    Logger.d(TAG, "关闭推送");
                    ComponentBootstrap.putInt("agooSwitch", 0);
                    customHitBuilder = new UTHitBuilders.UTCustomHitBuilder("closePush");
                    pushManager.disable();
                } else {
                    Logger.d(TAG, "打开推送");
                    ComponentBootstrap.putInt("agooSwitch", 1);
                    customHitBuilder = new UTHitBuilders.UTCustomHitBuilder("openPush");
                    pushManager.enable();
                }
                // One tracking event per change, named closePush or openPush.
                PageTracker.sendLog(customHitBuilder.build());
            }
        });

        //检查是否有新版本
        checkUpdateSilently();
    }

    @Override
    protected int getBackMode() {
        return 1;
    }

    @Override
    protected void onDestroy() {
        // The update agent's listener is global and holds this activity.
        UmengUpdateAgent.setUpdateListener(null);
        // The listener is cleared before the base class's teardown.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Built for every click but used only by the protocol case.
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_header_left_container:
                finish();
                break;
            case R.id.settings_protocol_layout:
                //显示协议
                intent.setClass(getActivity(), MultiplexWebViewActivity.class);
                Bundle bundle = new Bundle();
                // Opens the bundled license page from the app's assets, passed under the "url"
                // key.
                bundle.putString("url", "file:///android_asset/SoftwareLicenseAgreement.html");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.settings_check_update_layout:
                //检查新版本
                checkUpdateByUser();
                break;
            case R.id.settings_share_layout:
                //分享到
                jumpToActivity(QRActivity.class);
                break;
            case R.id.settings_clean_cache_layout:
                // 清除缓存
                showProgress("","");
                try {
                    clearCache();
                } catch (Exception e) {
                    Logger.d(TAG,e.getLocalizedMessage());
                } finally {
                    // Because this is in finally, the progress is hidden, the size is refreshed
                    // and the toast is shown even if clearCache throws.
                    hideProgress();
                    handler.obtainMessage(MSG_REFRESH_CACHE).sendToTarget();
                    AppProcessChecker.showToast("已清除缓存");
                }
                break;
        }
    }


    /**
     * 手动检查更新,弹出升级提示框
     */
    private void checkUpdateByUser() {

        // The event is logged before the network check, so it is recorded even when no network is
        // available.
        PageTracker.sendLog(new UTHitBuilders.UTCustomHitBuilder("userForceUpdate").build());
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            AppProcessChecker.showToast("亲,请检查一下网络哦");
        }else{
            // Auto-popup and the listener are global agent settings, so each check sets both
            // again; whichever check ran last decides them.
            UmengUpdateAgent.setUpdateAutoPopup(true);
            UmengUpdateAgent.setUpdateListener(new UserForceUpdateListener(this));
            UmengUpdateAgent.forceUpdate(getActivity());
        }

    }

    /**
     * 检查更新,后台检查,不显示对话框
     */
    private void checkUpdateSilently() {
        // 不自动弹框
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // Auto-popup is set to false on the line above, so this check runs in the background and
        // reports only through SilentUpdateListener.
        UmengUpdateAgent.setUpdateListener(new SilentUpdateListener(this));
        UmengUpdateAgent.update(getActivity());

    }

    /**
     * 清除缓存
     */
    @SuppressWarnings("deprecation")
    private void clearCache() {
        // The tracking event is sent before any cache is touched, so it is recorded even if a
        // later step throws.
        PageTracker.sendLog(new UTHitBuilders.UTCustomHitBuilder("clearWindVaneCache").build());
        //清除wind vane缓存
        WVCacheManager.getInstance().clearCache(getActivity());

        //清除升级安装包
        if(updateResponse != null) {
            //获得下载下来的升级包
            File file = UmengUpdateAgent.downloadedFile(getActivity(), updateResponse);
            // updateResponse is stored only through setUpdateResponse. Until then it is null and
            // no update package is looked up.
            if(file != null && file.exists()) {
                //有则删除
                file.delete();
                Logger.d("clearWindVaneCache","删除apk更新包");
            }
        }

        //清除app内部缓存
        CacheUtils.cleanInternalCache();
        //清除app外部缓存
        CacheUtils.cleanExternalCache();
    }

    /**
     * Static accessors for helper classes created with this activity: the handler, the new-version
     * label, the cache-size label, and a setter for the update response.
     */
    public static Handler getHandler(SettingsActivity settingsActivity) {
        return settingsActivity.handler;
    }

    public static TextView getHasNewVersionView(SettingsActivity settingsActivity) {
        return settingsActivity.hasNewVersionView;
    }

    /**
     * Stores the response for later use by clearCache and returns the same object it was given.
     */
    public static UpdateResponse setUpdateResponse(SettingsActivity settingsActivity,UpdateResponse updateResponse) {
        settingsActivity.updateResponse = updateResponse;
        return updateResponse;
    }

    public static TextView getCacheSizeView(SettingsActivity settingsActivity) {
        return settingsActivity.cacheSizeView;
    }


}
