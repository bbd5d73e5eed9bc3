/*
 * Tests app start-up: the module list read from assets, the initializer that creates modules by
 * class name and runs them, and the settings each SDK keeps from the shared config. The modules
 * defined here record into the static STARTED list, and waitFor polls that list because modules
 * run on a worker thread. One test points the gateway at a local HTTP server through a system
 * property and installs its own global config. Its finally block restores the default config and
 * online mode, which matters because the tests share these global singletons.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.login4android.Login;
import com.taobao.newjob.cores.ConfigMo;
import com.taobao.newjob.cores.Configure;
import com.taobao.newjob.cores.NJInitializer;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopResponse;
import unnamed.AppConfig;
import unnamed.AssetConfigLoader;
import unnamed.DefaultConfig;
import unnamed.GlobalConfigManager;
import unnamed.MtopInstance;
import unnamed.MyInfoInputDO;
import unnamed.PageTracker;
import unnamed.SdkInitializer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Synchronized because modules add to it from the worker while the test thread reads it. Each
     * test clears it before starting an initializer.
     */
    static final List<String> STARTED = Collections.synchronizedList(new ArrayList<String>());

    public static class CoreModule extends SdkInitializer {
        @Override
        public void init() {
            // The initializer must set mContext and mConfig before init runs. With the default
            // config the entry is core:1.0.0.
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
            // Throws from init so the test can check that one failing module does not stop the
            // later ones.
            throw new IllegalStateException("broken");
        }
    }

    /** Listed after the app's modules: notes its thread and whether push was registered before it. */
    public static class ProbeModule extends SdkInitializer {
        @Override
        public void init() {
            // The entry is worker: or main: followed by the push ttid, for example worker:9@test.
            boolean main = Thread.currentThread() == Looper.getMainLooper().getThread();
            STARTED.add((main ? "main:" : "worker:") + TaobaoRegister.getTtid());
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
        // A missing asset and an asset that is not JSON both give null rather than an exception.
        assertNull(AssetConfigLoader.getDataFromAssets("no_such_config.json", Configure.class));
        assertNull(AssetConfigLoader.getDataFromAssets("SoftwareLicenseAgreement.html", Configure.class));
        STARTED.clear();
        // A null module list starts nothing. waitFor(0) returns at once, and its 100 ms sleep
        // gives any stray task time to show up.
        new NJInitializer(null).start(RuntimeEnvironment.getApplication());
        waitFor(0);
        assertEquals(0, STARTED.size());
    }

    @Test
    public void startRunsListedCoreModulesOnTheWorkerThenCustomAndEachKeepsItsSettings() throws Exception {
        NJApplication app = (NJApplication) RuntimeEnvironment.getApplication();
        // The double-brace subclass sets the config's fields directly. mtopEnvType PREPARE pairs
        // with the .prepare gateway property set below.
        GlobalConfigManager.getInstance().init(new AppConfig() {{
            appKey = "key9";
            ttid = "9@test";
            appVersionName = "2.0";
            debug = true;
            mtopEnvType = EnvModeEnum.PREPARE;
            agooEnvType = 1;
            loginEnvType = 2;
        }});
        // Port 0 lets the system pick a free port, which is read back to build the gateway URL.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final List<String> bodies = new ArrayList<String>();
        gateway.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                // Records the path plus the decoded form body so the request's API path and
                // trailing parameters can be checked.
                bodies.add(exchange.getRequestURI().getPath() + "?" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            }
            // Every request gets the same success envelope.
            byte[] bytes = "{\"ret\":[\"SUCCESS::ok\"]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        gateway.start();
        // Clears the base gateway setting and sets only the .prepare one, pointing at the local
        // server.
        System.clearProperty(MtopInstance.GATEWAY_SETTING);
        System.setProperty(MtopInstance.GATEWAY_SETTING + ".prepare", "http://127.0.0.1:" + gateway.getAddress().getPort());
        try {
            ArrayList<ConfigMo> modules = new ArrayList<ConfigMo>(app.getModuleConfig());
            // The probe is appended last with no coreModule field, so it runs after the app's own
            // modules.
            modules.add(new Gson().fromJson("{\"className\":\"" + ProbeModule.class.getName() + "\"}", ConfigMo.class));
            STARTED.clear();
            // The sublist holds only the last entry, the probe.
            new NJInitializer(new ArrayList<ConfigMo>(modules.subList(modules.size() - 1, modules.size()))).start(app);
            waitFor(1); // queued behind the app's own start on the one worker, so that start has ended
            ShadowLog.clear();
            STARTED.clear();
            // Second start with the full list. Logs and STARTED were cleared just before, so only
            // this run's output is checked.
            new NJInitializer(modules).start(app);
            waitFor(1);
            assertEquals("[worker:9@test]", STARTED.toString());
            List<String> logs = new ArrayList<String>();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                logs.add(item.msg);
            }
            // indexOf gives -1 for a missing message, so 0 <= guard fails if the security guard
            // never logged. The whole chain requires guard, Mtop, UT and Agoo to finish in that
            // order.
            int guard = logs.indexOf("securityGuard end ...");
            int mtop = logs.indexOf("Mtop init end...");
            int ut = logs.indexOf("UT end...");
            int agoo = logs.indexOf("Agoo init end...");
            assertTrue(logs.toString(), 0 <= guard && guard < mtop && mtop < ut && ut < agoo);

            PageTracker.sendLog(new UTHitBuilders.UTCustomHitBuilder("probe").build());
            List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
            Map<String, String> hit = hits.get(hits.size() - 1);
            assertEquals(AppConfig.CHANNEL + " 2.0 key9", hit.get("_channel") + " " + hit.get("_appVersion") + " " + hit.get("_appkey"));
            // The sign must be exactly 40 lowercase hex characters.
            assertTrue(hit.get("_sign"), hit.get("_sign").matches("[0-9a-f]{40}"));

            // A synchronous request that goes through the local server, whose recorded form is
            // bodies.get(0).
            MtopResponse response = MtopInstance.instance(app, "9@test").syncRequest(new MyInfoInputDO());
            assertEquals("SUCCESS", response.getRetCode());
            assertTrue(bodies.get(0), bodies.get(0).startsWith("/mtop.newjob.user.getmyinfo/1.0/?"));
            // Only the start and end of the form are checked, so the order of the parameters in
            // between is free.
            assertTrue(bodies.get(0), bodies.get(0).endsWith("&appVersion=2.0&appKeyIndex=3"));

            // Login must report loginEnvType 2 and push agooEnvType 1, each taken from the config
            // set above.
            assertEquals("9@test 2.0 2", Login.getTtid() + " " + Login.getAppVersion() + " " + Login.getEnvType());
            assertEquals("key9 9@test 1", TaobaoRegister.getAppKey() + " " + TaobaoRegister.getTtid() + " " + TaobaoRegister.getMode());
        } finally {
            gateway.stop(0);
            System.clearProperty(MtopInstance.GATEWAY_SETTING + ".prepare");
            // Puts back the default config and the online mode so that other tests sharing these
            // singletons are unaffected.
            GlobalConfigManager.getInstance().init(DefaultConfig.createDefault(app));
            MtopInstance.instance(app, null).switchEnvMode(EnvModeEnum.ONLINE);
        }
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
        // Waits for two entries: the missing class and the throwing module add none. The result
        // therefore shows core before custom, even though custom is listed first.
        waitFor(2);
        assertEquals("[core:1.0.0, custom]", STARTED.toString());
    }

    static void waitFor(int count) {
        // Busy-waits for at most five seconds and does not fail on timeout, leaving that to the
        // assertion. It then sleeps 100 ms so any extra entries can still arrive.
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
