package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.taobao.newjob.cores.ConfigMo;
import com.taobao.newjob.cores.Configure;
import com.taobao.newjob.cores.NJInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.AssetConfigLoader;
import unnamed.SdkInitializer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static final List<String> STARTED = Collections.synchronizedList(new ArrayList<String>());

    public static class CoreModule extends SdkInitializer {
        @Override
        public void init() {
            assertNotNull(mContext);
            STARTED.add("core:" + mConfig.getAppVersionName());
        }
    }

    public static class CustomModule extends SdkInitializer {
        @Override
        public void init() {
            STARTED.add("custom");
        }
    }

    public static class BrokenModule extends SdkInitializer {
        @Override
        public void init() {
            throw new IllegalStateException("broken");
        }
    }

    @Test
    public void applicationBuildsGlobalConfigAndReadsModuleList() {
        NJApplication app = (NJApplication) RuntimeEnvironment.getApplication();
        assertEquals("1.0.0", AppConfig.getInstance().getAppVersionName());
        ArrayList<ConfigMo> modules = app.getModuleConfig();
        assertEquals(6, modules.size());
        assertEquals("com.taobao.newjob.cores.securityguard.SecurityGuardInitializer", modules.get(0).getClassName());
        assertTrue(modules.get(0).isCoreModule());
        assertEquals("com.taobao.newjob.ext.umeng.UmengSocialInitializer", modules.get(5).getClassName());
        assertTrue(!modules.get(5).isCoreModule());
    }

    @Test
    public void missingOrBrokenAssetGivesNoConfig() {
        assertNull(AssetConfigLoader.getDataFromAssets("no_such_config.json", Configure.class));
        assertNull(AssetConfigLoader.getDataFromAssets("SoftwareLicenseAgreement.html", Configure.class));
        STARTED.clear();
        new NJInitializer(null).start(RuntimeEnvironment.getApplication());
        waitFor(0);
        assertEquals(0, STARTED.size());
    }

    @Test
    public void coreModulesRunBeforeCustomAndABadOneIsSkipped() {
        String json = "{\"modules\":["
                + "{\"className\":\"" + CustomModule.class.getName() + "\",\"coreModule\":false},"
                + "{\"className\":\"no.such.Module\",\"coreModule\":true},"
                + "{\"className\":\"" + BrokenModule.class.getName() + "\",\"coreModule\":true},"
                + "{\"className\":\"" + CoreModule.class.getName() + "\",\"coreModule\":true}]}";
        Configure configure = new Gson().fromJson(json, Configure.class);
        STARTED.clear();
        new NJInitializer(configure.modules).start(RuntimeEnvironment.getApplication());
        waitFor(2);
        assertEquals("[core:1.0.0, custom]", STARTED.toString());
    }

    static void waitFor(int count) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (STARTED.size() < count && System.nanoTime() < end) {
            Thread.yield();
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }
    }
}
