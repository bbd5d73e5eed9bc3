/*
 * Splits module configs into core and custom lists at construction, then initCore and initCustom
 * each create and start their modules by reflection. The two entry points carry @Priority values 1
 * and 100 for the PanguInitializers base. An exception from one module is caught and logged, so
 * later modules in the same list still run.
 */
package com.taobao.newjob.cores;

import com.taobao.android.lifecycle.PanguInitializers;

import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.Logger;

/**
 * App 初始化类
 *
 */
public class NJInitializer extends PanguInitializers {

    static final int CORE_P = 1;
    static final int CUSTOM_BASE = 100;

    private ArrayList<ConfigMo> mCoreModuleConf = new ArrayList<ConfigMo>();
    private ArrayList<ConfigMo> mCustomModuleConf = new ArrayList<ConfigMo>();

    public NJInitializer(ArrayList<ConfigMo> configMos) {
        divideModuleConfig(configMos);
    }

    @Async
    @Global
    @Priority(CORE_P)
    public final void initCore() {
        Logger.d("initCore","init core");
        for (ConfigMo configMo : mCoreModuleConf) {
            initializeModule(configMo);
        }

    }

    @Async
    @Global
    @Priority(CUSTOM_BASE)
    public final void initCustom() {
        Logger.d("initCore","init custom");
        for (ConfigMo configMo : mCustomModuleConf) {
            initializeModule(configMo);
        }

    }

    @Override
    public void onInitializerException(Method method, Exception e) {
        Logger.d("onInitializerException","Initializer出错 :"+ e.getLocalizedMessage());
    }

    /**
     * A null list leaves both lists empty, so both init methods do nothing; isCoreModule decides
     * which list an entry joins.
     */
    private void divideModuleConfig(ArrayList<ConfigMo> configMos) {
        if (configMos != null) {
            Logger.d("divideModuleConfig","模块configs参数不为空,开始进行模块划分");
            for (ConfigMo configMo : configMos) {
                if (configMo.isCoreModule()) {
                    mCoreModuleConf.add(configMo);
                } else {
                    mCustomModuleConf.add(configMo);

                }
            }
        } else {

            Logger.d("divideModuleConfig","模块configs参数为空");
        }
    }

    private void initializeModule(ConfigMo configMo) {
        try {
            Class<?> clazz = Class.forName(configMo.getClassName());
            Object object = clazz.newInstance();
            // getDeclaredMethod finds only a no-parameter init declared on the class itself, not
            // an inherited one; the class also needs an accessible no-argument constructor for
            // newInstance.
            Method method = object.getClass().getDeclaredMethod("init");
            method.invoke(object);
        } catch (Exception e) {
            Logger.d("initializeModule",e.getLocalizedMessage());
        }
    }
}
