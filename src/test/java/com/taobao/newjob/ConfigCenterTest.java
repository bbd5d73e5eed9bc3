/*
 * Tests the config center, its bound service and adapter, and the mtop config receivers against
 * local servers. A plain HTTP server answers config queries with whatever JSON and status the test
 * last set. It records each raw query, and a system property points the config center at it. An
 * optional HTTPS server serves the API-cache block files. Its certificate is trusted by swapping
 * the default HttpsURLConnection socket factory, which is restored afterwards. Most work happens
 * on background threads, so assertions wait on a helper that drains the main looper.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.taobao.android.service.Services;
import com.taobao.wswitch.api.business.ConfigContainerAdapter;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.service.ConfigCenterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.mtop.cache.config.CacheConfigReceiver;
import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.dispatch.DispatchConfig;
import unnamed.ApiCacheConfigManager;
import unnamed.ConfigCenter;
import unnamed.ConfigContent;
import unnamed.MtopInstance;

/**
 * The config center (service, adapter, sync from a config server on 127.0.0.1) and the mtop config
 * receivers (API-cache details from an HTTPS CDN on 127.0.0.1). ConfigCenter is process-wide, so
 * each test uses group names of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterTest {

    private Application app;
    private HttpServer configServer;
    private HttpsServer cdn;
    private SSLSocketFactory defaultSslFactory;
    /**
     * Volatile because the server's handler thread reads it while the test thread replaces it
     * between steps.
     */
    private volatile String configAnswer = "[]";
    private volatile int configStatus = 200;
    /**
     * Thread-safe lists and map, because the servers' handler threads write to them while the test
     * thread reads them.
     */
    private final List<String> configRequests = new CopyOnWriteArrayList<String>();
    private final Map<String, String> cdnFiles = new ConcurrentHashMap<String, String>();
    private final List<String> cdnRequests = new CopyOnWriteArrayList<String>();

    @Before
    public void startConfigServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the OS choose a free port, and the URL built below reads the port back.
        configServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        configServer.createContext("/config", exchange -> {
            configRequests.add(exchange.getRequestURI().getRawQuery());
            byte[] bytes = configAnswer.getBytes("UTF-8");
            // The status is sent even when it is an error, and the body is still written, so the
            // client sees a 500 along with the last answer.
            exchange.sendResponseHeaders(configStatus, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        configServer.start();
        System.setProperty(ConfigCenter.URL_SETTING, "http://127.0.0.1:" + configServer.getAddress().getPort() + "/config");
    }

    @After
    public void stopServers() {
        // The property is cleared first, so the process-wide config center stops targeting this
        // server before it closes.
        System.clearProperty(ConfigCenter.URL_SETTING);
        configServer.stop(0);
        // The CDN exists only in tests that called startCdn. Only those tests swapped the global
        // socket factory, so only they need it restored.
        if (cdn != null) {
            cdn.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSslFactory);
        }
    }

    /** HTTPS CDN with the test certificate for 127.0.0.1, trusted by the app's connections. */
    private String startCdn() throws Exception {
        // The one PKCS12 store provides both the server's key and the trust anchor. The client
        // therefore accepts exactly this test certificate.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/cdn.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // The global default is saved before it is replaced, because stopServers puts it back.
        defaultSslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        cdn = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.setHttpsConfigurator(new HttpsConfigurator(ssl));
        cdn.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            cdnRequests.add(path);
            String body = cdnFiles.get(path);
            // Paths not listed in cdnFiles get a 404 with a short body, which is how the
            // missing-block case makes a fetch fail.
            byte[] bytes = (body == null ? "not found" : body).getBytes("UTF-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        cdn.start();
        // Host and port without a scheme; callers either add one or pass the address bare as a
        // block URL.
        return "127.0.0.1:" + cdn.getAddress().getPort();
    }

    /**
     * The group name becomes the file's name, and the units map is serialized as a JSON string
     * into data.
     */
    private static ConfigFile file(String group, long id, long version, Map<String, ValidConfigUnit> units) {
        ConfigFile file = new ConfigFile();
        file.name = group;
        file.id = id;
        file.version = version;
        file.data = JSON.toJSONString(units);
        return file;
    }

    /**
     * Takes alternating keys and values and keeps them in order; units("a", "1", "b", "2") gives a
     * → 1, b → 2. An odd count fails on the missing value at i + 1.
     */
    private static Map<String, ValidConfigUnit> units(String... keysAndValues) {
        Map<String, ValidConfigUnit> units = new LinkedHashMap<String, ValidConfigUnit>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            units.put(keysAndValues[i], new ValidConfigUnit(keysAndValues[i], keysAndValues[i + 1]));
        }
        return units;
    }

    /**
     * A unit whose value holds only between start and stop, given in epoch milliseconds. After
     * stop, restoreValue applies.
     */
    private static ValidConfigUnit window(String value, String restoreValue, long start, long stop) {
        ValidConfigUnit unit = new ValidConfigUnit(null, value);
        unit.restoreValue = restoreValue;
        unit.startTime = start;
        unit.stopTime = stop;
        return unit;
    }

    private void answer(ConfigFile... files) {
        // The server answers every query with this whole list, whatever groups were asked for.
        configAnswer = JSON.toJSONString(Arrays.asList(files));
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Polls up to 500 times with 20 ms sleeps, about ten seconds, and drains the main looper
        // each round so work posted there can run. A final drain and check make the test fail with
        // "timed out" instead of hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Robolectric hosts no bound services: hand it the real service's binder. */
    private void hostConfigService() {
        ConfigCenterService service = Robolectric.setupService(ConfigCenterService.class);
        // Binds the component name to the binder the real service returns for an intent with the
        // interface's name. A bindService call for that component then receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConfigCenterService.class),
                service.onBind(new Intent(IConfigCenterService.class.getName())));
    }

    private int broadcasts(String action) {
        int count = 0;
        // Robolectric records every broadcast sent during the test. The count is cumulative, so
        // callers compare it with how many they expect so far.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void anotherComponentBindsTheServiceAndReadsSwitches() throws Exception {
        answer(file("svc_switch", 1, 1, units("push", "on", "tabs", "3")));
        hostConfigService();
        // The lookup runs on its own thread while waitUntil keeps draining the main looper, where
        // the service connection is delivered.
        FutureTask<IConfigCenterService> bind = new FutureTask<IConfigCenterService>(
                () -> Services.get(app, IConfigCenterService.class));
        new Thread(bind).start();
        waitUntil(bind::isDone);
        IConfigCenterService service = bind.get();

        service.initialize(new String[]{"svc_switch"});
        waitUntil(() -> ConfigCenter.getInstance().getValidConfigByGroupName("svc_switch") != null);
        // The first request asks for exactly the one group passed to initialize.
        assertEquals("groups=svc_switch", configRequests.get(0));
        assertEquals("on", service.getConfig("svc_switch", "push", "off"));
        // A key that is absent from the group falls back to the default passed in.
        assertEquals("off", service.getConfig("svc_switch", "missing", "off"));
        ConfigContent content = JSON.parseObject(service.getConfigContent("svc_switch"), ConfigContent.class);
        assertEquals("3", content.getVal("tabs"));
        assertEquals(1L, content.getVersion());
        // Until the group is registered for its own action, the action name is the bare prefix.
        // Afterwards it is the prefix, an underscore and the group name.
        assertEquals(ConfigCenter.ACTION_PREFIX, service.getIntentActionNameByGroupName("svc_switch"));
        service.addIntentActionGroupNames(new String[]{"svc_switch"});
        assertEquals(ConfigCenter.ACTION_PREFIX + "_svc_switch", service.getIntentActionNameByGroupName("svc_switch"));
    }

    @Test
    public void adapterQueuesGroupsUntilBoundReadsValuesAndNotifiesObservers() throws Exception {
        answer(file("adapter_a", 1, 1, units("flag", "1")),
                file("adapter_b", 2, 1, units("list", "[\"x\",\"y\"]", "map", "{\"k\":\"v\"}", "bad", "[")));
        hostConfigService();
        ConfigContainerAdapter adapter = ConfigContainerAdapter.getInstance();
        final AtomicInteger notified = new AtomicInteger();
        adapter.addObserver((observable, arg) -> notified.incrementAndGet());
        adapter.init(app);
        adapter.initialize(new String[]{"adapter_a"});
        // Before any bind, the adapter returns the default value.
        assertEquals("d", adapter.getConfig("adapter_a", "flag", "d"));
        // A no-op task on the serial executor finishes only after the tasks queued ahead of it.
        // After it has run, no request having been sent shows that the first group was held back,
        // not fetched.
        FutureTask<Void> lookupDone = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(lookupDone);
        waitUntil(lookupDone::isDone);
        assertTrue(configRequests.isEmpty());

        // The held-back group goes out in the same request as the new one. The new group comes
        // first, and %2C is the encoded comma.
        adapter.initialize(new String[]{"adapter_b"});
        // Waits for two observer notifications, as the answer holds two groups, so that both are
        // stored before the reads below.
        waitUntil(() -> notified.get() == 2);
        assertEquals(Collections.singletonList("groups=adapter_b%2Cadapter_a"), configRequests);
        assertEquals("1", adapter.getConfig("adapter_a", "flag", "d"));
        assertEquals("1", adapter.getConfigContent("adapter_a").getVal("flag"));
        assertEquals(Arrays.asList("x", "y"), adapter.getConfigListByKey(null, "adapter_b", "list", null));
        assertEquals(Collections.singletonMap("k", "v"), adapter.getConfigMapByKey(null, "adapter_b", "map", null));
        // The value "[" is not valid JSON, so the list lookup gives an empty list instead of
        // throwing. A missing key likewise gives an empty map.
        assertEquals(new ArrayList<String>(), adapter.getConfigListByKey(null, "adapter_b", "bad", null));
        assertTrue(adapter.getConfigMapByKey(null, "adapter_b", "missing", null).isEmpty());
    }

    @Test
    public void updateBroadcastsMakeTheMtopReceiversRereadAndFetchCacheBlocks() throws Exception {
        String cdnHost = startCdn();
        cdnFiles.put("/blockA.json", "{\"cacheBlock\":{\"mtop.a.get:1.0\":\"expire=60\"}}");
        // The block entry holds a version and the URL of the file on the CDN that lists its cache
        // rules.
        Map<String, ValidConfigUnit> blocks = units("blockA", "{\"v\":2,\"url\":\"http://" + cdnHost + "/blockA.json\"}");
        answer(file("mtopsdk_android_switch", 1, 1, units("spdy", "false")),
                file("mtopsdk_upload_switch", 2, 1, units("segmentSize", "1024")),
                file("mtopsdk_apicache_blockinfo", 3, 1, blocks));
        // Waits for the app's own startup to create the mtop instance. The static field is then
        // cleared so that the call below builds a new one against this test's servers.
        Field started = MtopInstance.class.getDeclaredField("instance");
        started.setAccessible(true);
        waitUntil(() -> {
            try {
                return started.get(null) != null; // the app's own start has made its instance
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        started.set(null, null);

        MtopInstance.instance(app, "ttid");
        // All four effects arrive separately: both switch groups, the block entry, and the fetched
        // rules persisted to shared preferences under the block name.
        waitUntil(() -> ApiCacheConfigManager.getInstance().getApiCacheBlockConfigByBlockName("blockA") != null
                && !RemoteConfig.getInstance().getSwitches("mtopsdk_upload_switch").isEmpty()
                && !RemoteConfig.getInstance().getSwitches("mtopsdk_android_switch").isEmpty()
                && app.getSharedPreferences(ApiCacheConfigManager.PREFS_NAME, Context.MODE_PRIVATE)
                        .getString("blockA", "").contains("expire=60"));
        assertEquals("false", RemoteConfig.getInstance().getSwitches("mtopsdk_android_switch").get("spdy"));
        assertEquals("1024", RemoteConfig.getInstance().getSwitches("mtopsdk_upload_switch").get("segmentSize"));
        assertEquals(2L, ApiCacheConfigManager.getInstance().getApiCacheBlockConfigByBlockName("blockA").v);
        assertEquals("expire=60", ApiCacheConfigManager.getInstance().getApiCacheRule("mtop.a.get:1.0"));
        // Exactly one CDN fetch was made for the single block.
        assertEquals(Collections.singletonList("/blockA.json"), cdnRequests);
    }

    @Test
    public void validConfigPicksTheValueInForce() throws Exception {
        long now = System.currentTimeMillis();
        Map<String, ValidConfigUnit> units = units("plain", "p");
        // The windows sit one hour either side of now. "open" spans now ± 1 h, so its value holds.
        // "ended" ran from 2 h to 1 h ago, so its restore value holds. "later" has not started and
        // has no restore value, so the default is returned.
        units.put("open", window("on", "off", now - 3600000, now + 3600000));
        units.put("ended", window("on", "off", now - 7200000, now - 3600000));
        units.put("later", window("on", null, now + 3600000, now + 7200000));
        answer(file("window_group", 1, 1, units));
        ConfigCenter.getInstance().initialize(app, new String[]{"window_group"});
        waitUntil(() -> ConfigCenter.getInstance().getValidConfigByGroupName("window_group") != null);

        ConfigCenter center = ConfigCenter.getInstance();
        assertEquals("p", center.getConfig("window_group", "plain", "d"));
        assertEquals("on", center.getConfig("window_group", "open", "d"));
        assertEquals("off", center.getConfig("window_group", "ended", "d"));
        assertEquals("d", center.getConfig("window_group", "later", "d"));
        Map<String, String> inForce = new LinkedHashMap<String, String>();
        inForce.put("plain", "p");
        inForce.put("open", "on");
        inForce.put("ended", "off");
        // The group's data holds only the values in force. "later" has none, so it is left out.
        assertEquals(inForce, center.getConfigByGroupName("window_group").getData());
    }

    @Test
    public void syncStoresOnlyAskedNewerGroupsAndBroadcastsOncePerChange() throws Exception {
        ConfigCenter center = ConfigCenter.getInstance();
        String action = ConfigCenter.ACTION_PREFIX;
        // With no server URL set, initialize sends nothing; the short sleep gives a background
        // request time to show up if there were one.
        System.clearProperty(ConfigCenter.URL_SETTING);
        center.initialize(app, new String[]{"sync_a"});
        Thread.sleep(100);
        assertTrue(configRequests.isEmpty());
        assertNull(center.getConfigByGroupName("sync_a"));

        System.setProperty(ConfigCenter.URL_SETTING, "http://127.0.0.1:" + configServer.getAddress().getPort() + "/config");
        // The server fails with 500 while its body names the group. The request is made, but
        // nothing is stored.
        configStatus = 500;
        answer(file("sync_a", 1, 1, units("k", "v1")));
        center.addExtraGroup(null, "sync_a", true);
        waitUntil(() -> configRequests.size() == 1);
        Thread.sleep(100);
        assertNull(center.getConfigByGroupName("sync_a"));

        configStatus = 200;
        // The answer also carries a group that was never asked for. Only the asked group is
        // stored, and one broadcast is sent for the change.
        answer(file("sync_a", 1, 1, units("k", "v1")), file("sync_other", 9, 1, units("k", "x")));
        center.addExtraGroup(null, "sync_a", true);
        waitUntil(() -> center.getConfigByGroupName("sync_a") != null);
        assertNull(center.getConfigByGroupName("sync_other"));
        waitUntil(() -> broadcasts(action) == 1);
        int sent = 1;

        // The same version fetched again makes a third request but no new broadcast.
        center.addExtraGroup(null, "sync_a", true);
        waitUntil(() -> configRequests.size() == 3);
        Thread.sleep(100);
        assertEquals(sent, broadcasts(action));

        // Version 2 replaces the value and sends exactly one more broadcast.
        answer(file("sync_a", 1, 2, units("k", "v2")));
        center.addExtraGroup(null, "sync_a", true);
        waitUntil(() -> "v2".equals(center.getConfig("sync_a", "k", null)));
        waitUntil(() -> broadcasts(action) == sent + 1);

        // With an app key set, an ordinary group's action becomes the prefix plus the key. The
        // mtop switch group keeps its own name in the action. The finally block resets the
        // process-wide center so that later tests see the default.
        center.init("app7", null, "1.0", app, true, new String[0]);
        try {
            assertEquals(action + "_app7", center.getIntentActionName("sync_a"));
            assertEquals(action + "_mtopsdk_android_switch", center.getIntentActionName("mtopsdk_android_switch"));
        } finally {
            center.init(null, null, null, app, true, new String[0]);
        }
    }

    @Test
    public void cacheRefreshSkipsLoadedVersionsAndStopsAtTheFirstFailedFetch() throws Exception {
        String cdnHost = startCdn();
        cdnFiles.put("/b1.json", "{\"cacheBlock\":{\"mtop.b1:1.0\":\"r1\"}}");
        cdnFiles.put("/b3.json", "{\"cacheBlock\":{\"mtop.b3:1.0\":\"r3\"}}");
        ApiCacheConfigManager manager = ApiCacheConfigManager.getInstance();
        Map<String, ApiCacheBlockConfig> blocks = new LinkedHashMap<String, ApiCacheBlockConfig>();
        // The block URL here has no scheme, and the fetch still reaches the CDN.
        blocks.put("b1", block(1, cdnHost + "/b1.json"));
        manager.setApiCacheBlockConfigMap(blocks);
        // The refresh runs on the calling thread, because the request list is checked straight
        // after it with no wait.
        CacheConfigReceiver.triggerCacheUpdate(new CacheConfigReceiver());
        assertEquals(Collections.singletonList("/b1.json"), cdnRequests);

        // b1 is unchanged at version 1 and is not fetched again. b2 points at a path the CDN
        // answers with 404. b3 comes after b2 in the map's order.
        blocks.put("b2", block(1, "https://" + cdnHost + "/missing.json"));
        blocks.put("b3", block(1, cdnHost + "/b3.json"));
        CacheConfigReceiver.triggerCacheUpdate(new CacheConfigReceiver());
        // The refresh stops at b2's failed fetch. b3 is never requested, so neither b2's config
        // nor b3's rule is loaded, while b1's earlier rule remains.
        assertEquals(Arrays.asList("/b1.json", "/missing.json"), cdnRequests);
        assertNull(manager.getApiCacheBlockConfigByBlockName("b2"));
        assertNull(manager.getApiCacheRule("mtop.b3:1.0"));
        assertEquals("r1", manager.getApiCacheRule("mtop.b1:1.0"));
    }

    private static ApiCacheBlockConfig block(long v, String url) {
        ApiCacheBlockConfig block = new ApiCacheBlockConfig();
        block.v = v;
        block.url = url;
        return block;
    }

    @Test
    public void dispatchConfigNeedsNonBlankVersionAndDomain() {
        DispatchConfig config = new DispatchConfig();
        config.version = "1";
        // A domain made only of whitespace counts as blank, so the config is invalid even though
        // the version is set.
        config.domain = " \t";
        assertFalse(config.isValid());
        config.domain = "api.m.example.com";
        assertTrue(config.isValid());
    }
}
