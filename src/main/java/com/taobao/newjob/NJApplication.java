/*
 * Installs MultiDex when the base context is attached. On creation it stores the application
 * context and instance in static fields, bootstraps components and sets up the global config with
 * defaults. Only in the UI process does it then load module_config.json from assets and start an
 * NJInitializer with the module list. getApp and getContext expose those statics, and
 * getModuleConfig reads the loaded module list.
 */
package com.taobao.newjob;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.newjob.cores.ConfigMo;
import com.taobao.newjob.cores.Configure;
import com.taobao.newjob.cores.NJInitializer;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

import unnamed.AppProcessChecker;
import unnamed.AssetConfigLoader;
import unnamed.ComponentBootstrap;
import unnamed.DefaultConfig;
import unnamed.GlobalConfigManager;
import unnamed.Logger;

/**
 * 应用入口
 *
 */
public class NJApplication extends PanguApplication {

    private static final String TAG = NJApplication.class.getSimpleName();

    private static NJApplication mApplication;
    private Configure mConfigure;
    private static Context context;
    @Override
    protected void attachBaseContext(Context base) {
        Exist.record(Exist.probe() ? 1 : 0);
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the startup
        // work there.
        MultiDex.install(this);
    }



    @Override
    public void onCreate() {
        Exist.record(Exist.probe() ? 1 : 0);
        super.onCreate();
        context = getApplicationContext();
            ComponentBootstrap.create(this);
            //==========初始化全局config====start====
            DefaultConfig config = DefaultConfig.createDefault(this);
            GlobalConfigManager.getInstance().init(config);
            //==========初始化全局config====end====
            mApplication = this;

            // 初始化组件加载
            initModule();
    }

    private void initModule() {
        Exist.record(Exist.probe() ? 1 : 0);
        if (AppProcessChecker.isUIApplication()) {
            initGlobalConfigure();
            // The loader can return null; then no modules are started and only a debug log is
            // written.
            if (mConfigure != null) {
                NJInitializer initializer = new NJInitializer(mConfigure.modules);
                initializer.start(mApplication);
            } else {
                Logger.d(TAG, "mConfigure为空");
            }
        }
    }

    public static NJApplication getApp() {
        Exist.record(Exist.probe() ? 1 : 0);
        // Returns null until onCreate has run.
        return mApplication;
    }

    public static Context getContext() {
        Exist.record(Exist.probe() ? 1 : 0);
        return context;
    }

    /**
     * 获取模块配置文件
     */
    private void initGlobalConfigure() {
        Exist.record(Exist.probe() ? 1 : 0);
        mConfigure = AssetConfigLoader.getDataFromAssets("module_config.json", Configure.class);
    }

    /**
     * 获取模块信息
     */
    public ArrayList<ConfigMo> getModuleConfig() {
        Exist.record(Exist.probe() ? 1 : 0);
        // Call this only after initModule has loaded a config in the UI process; otherwise
        // mConfigure is null and this line throws NullPointerException.
        return mConfigure.modules;
    }
}
