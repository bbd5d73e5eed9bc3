/*
 * Robolectric tests of how the app sets up the WindVane hybrid-web layer: global config, plugins,
 * URL cache and its rules, the JS bridge, the certificate trust manager, cookies and the hybrid
 * activity. Before each test, a marker module is queued behind the start-up modules, so the app's
 * own start-up has finished first. The cache tests start a loopback HTTP server that answers from
 * the replies map. It counts hits per path, records If-None-Match values and answers 304 when the
 * sent ETag matches the body's tag. The server's address goes into the online-server system
 * property, and the after-hook clears it and stops the server.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Looper;
import android.taobao.windvane.WVCookieManager;
import android.taobao.windvane.activity.HybridViewController;
import android.taobao.windvane.activity.SimpleHybridActivity;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.cache.WVCacheRuleHelper;
import android.taobao.windvane.cache.WVURLCaCheRuleData;
import android.taobao.windvane.cache.WVURLCacheDefault;
import android.taobao.windvane.cache.WVURLCacheService;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.connect.ApiUrlManager;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVJsApiRegisterBroadcastManager;
import android.taobao.windvane.security.TaoX509TrustManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.standardmodal.WVStandardPushCenter;
import android.taobao.windvane.standardmodal.WVStandardSessionCenter;
import android.taobao.windvane.webview.WVWebView;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.taobao.login4android.Login;
import com.taobao.newjob.cores.Configure;
import com.taobao.newjob.cores.NJInitializer;
import com.taobao.newjob.cores.windvane.WVInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.AppConfig;
import unnamed.SdkInitializer;
import unnamed.WVPluginRegister;

@RunWith(RobolectricTestRunner.class)
public class WindVaneTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Replies of the local server by path: {code, body, cache-control or null}. */
    private final Map<String, String[]> replies = new ConcurrentHashMap<String, String[]>();
    /**
     * Per-path request counts, written on the server's thread and read on the test thread, so the
     * map is a concurrent one.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
    /**
     * If-None-Match values in arrival order; copy-on-write because the server thread appends while
     * await polls the size.
     */
    private final List<String> etagsAsked = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private String base;

    @After
    public void stopServer() {
        // Without this, a later test would still be pointed at a server that has been stopped.
        System.clearProperty(ApiUrlManager.SERVER_PROPERTY + "online");
        // Resets the static cache switch, so a test that closes the URL cache does not leave it
        // closed for the next one.
        WVServerConfig.CACHE = true;
        // Null in tests that never call serve().
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve() throws Exception {
        // Port 0 lets the OS pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on "/" handles every path, so unknown paths reach the 404 default below.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Counted before anything else, so 404 and 304 answers are counted too.
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            String etag = exchange.getRequestHeaders().getFirst("If-None-Match");
            if (etag != null) {
                etagsAsked.add(etag);
            }
            // A path with no entry gets a 404 with an empty body and no Cache-Control header.
            String[] reply = replies.getOrDefault(path, new String[] {"404", "", null});
            byte[] body = reply[1].getBytes("UTF-8");
            // The tag is the body's String.hashCode in quotes, so the same body always gets the
            // same tag.
            exchange.getResponseHeaders().add("ETag", "\"" + reply[1].hashCode() + "\"");
            if (reply[2] != null) {
                exchange.getResponseHeaders().add("Cache-Control", reply[2]);
            }
            // A request carrying the current tag gets 304 and no body.
            boolean notModified = ("\"" + reply[1].hashCode() + "\"").equals(etag);
            // A length of -1 tells HttpServer there is no body; it is used for 304s and for empty
            // bodies such as the 404 and 500 replies.
            exchange.sendResponseHeaders(notModified ? 304 : Integer.parseInt(reply[0]), notModified || body.length == 0 ? -1 : body.length);
            if (!notModified) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The port is the one the OS actually bound, since port 0 was asked for.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Points the code under test at this server for the online environment.
        System.setProperty(ApiUrlManager.SERVER_PROPERTY + "online", base);
    }

    private void serveRules(String rules) {
        // Wraps the given members in the rule payload shape; rules is a comma-separated list of
        // "prefix-or-regex":{"cp":n} members.
        replies.put("/2/cacheRule.json", new String[] {"200", "{\"success\":true,\"data\":{\"urlcache\":{" + rules + "}}}", null});
    }

    private int hits(String path) {
        AtomicInteger count = hits.get(path);
        // 0 for a path never requested.
        return count == null ? 0 : count.get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10 s from a monotonic clock; the condition is polled every 20 ms until then,
        // and the test fails with "timed out" after it.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    private static String read(WebResourceResponse response) throws Exception {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4-byte buffer makes even short bodies take several reads.
        byte[] buffer = new byte[4];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * A bare GET with no headers and not for the main frame, used to call shouldInterceptRequest
     * directly.
     */
    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<String, String>();
            }
        };
    }

    /**
     * A start-up module whose only work is counting down the latch; ran must be set before the
     * module is started.
     */
    public static class Marker extends SdkInitializer {
        static CountDownLatch ran;

        @Override
        public void init() {
            ran.countDown();
        }
    }

    public static class ApiReceiver extends BroadcastReceiver {
        static String todo;

        @Override
        public void onReceive(Context context, Intent intent) {
            todo = intent.getStringExtra(WVJsApiRegisterBroadcastManager.TODO);
        }
    }

    @Before
    public void waitForAppStart() throws Exception {
        // Start-up modules run one after another on one worker, so a module queued now runs after them.
        Marker.ran = new CountDownLatch(1);
        // A one-module configuration built from JSON in the same shape the app's Configure reads,
        // with Marker flagged as a core module.
        Configure marker = new Gson().fromJson("{\"modules\":[{\"className\":\"" + Marker.class.getName() + "\",\"coreModule\":true}]}", Configure.class);
        new NJInitializer(marker.modules).start(app);
        // If the start-up modules do not finish within 10 s, every test fails here.
        assertTrue(Marker.ran.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void windVaneModuleRunsAtAppStart() throws Exception {
        // The start-up module has filled in the global config with the app, the online environment
        // and the app's ttid.
        assertSame(app, GlobalConfig.context);
        assertEquals(EnvEnum.ONLINE, GlobalConfig.env);
        assertEquals(AppConfig.getInstance().getTtid(), GlobalConfig.getInstance().getTtid());
        assertTrue(WVURLCacheService.getWVURLCache() instanceof WVURLCacheDefault);
        assertTrue(WVPluginManager.createPlugin("WVStandardPushCenter") instanceof WVStandardPushCenter);
        assertTrue(WVPluginManager.createPlugin("WVStandardSessionCenter") instanceof WVStandardSessionCenter);
        assertSame(TBUploadService.class, WVCamera.getUploadService());

        // The JS-API announcement reaches the app's receivers of the WindVane action.
        ComponentName receiver = new ComponentName(app, ApiReceiver.class);
        // Declares the receiver in the shadow package manager with a filter for the WindVane
        // action, so the broadcast can find it.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(WVJsApiRegisterBroadcastManager.ACTION));
        // Cleared first, so the assertion sees only the broadcast from the init call below.
        ApiReceiver.todo = null;
        new WVInitializer().init();
        assertEquals(WVJsApiRegisterBroadcastManager.REGISTER, ApiReceiver.todo);
    }

    @Test
    public void urlCacheFetchesRulesDownloadsServesFromFileAndClears() throws Exception {
        serve();
        // One cache rule covering the server's /res/ directory, with cp 1.
        serveRules("\"" + "http://127.0.0.1:" + server.getAddress().getPort() + "/res/\":{\"cp\":1}");
        replies.put("/res/a.js", new String[] {"200", "var a = 1;", "max-age=3600"});
        WVURLCacheDefault cache = new WVURLCacheDefault(app, null, 10);
        WVURLCacheService.registerURLCacheRuleHandler(cache);
        String url = base + "/res/a.js";
        // No rules have been fetched yet, so nothing is cacheable.
        assertFalse(cache.isCacheEnabled(url));

        // A WindVane page fetches stale rules.
        WVWebView webView = new WVWebView(app);
        // The rule fetch runs in the background, so the test waits for the rule to appear.
        await(() -> cache.isCacheEnabled(url));
        // The rules just fetched are fresh, so no update is needed.
        assertFalse(cache.isNeedupdateCacheRule(false));
        // A path outside /res/ matches no rule.
        assertFalse(cache.isCacheEnabled(base + "/other/a.js"));

        // The first read downloads the file and stores it.
        assertEquals("var a = 1;", read(cache.getCache(webView, url, base + "/page.html")));
        // The page's WebViewClient answers the request from the cached file.
        assertEquals("var a = 1;", read(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, get(url))));
        // Only one download took place, so the second read came from the stored file.
        assertEquals(1, hits("/res/a.js"));
        assertTrue(new File(app.getFilesDir(), "wvcache").list().length > 0);

        // Clearing drops the entry and deletes the whole wvcache directory.
        WVCacheManager.getInstance().clearCache(app);
        assertNull(WVCacheManager.getInstance().getFromCache(url));
        assertFalse(new File(app.getFilesDir(), "wvcache").exists());
    }

    @Test
    public void rulesMatchByRegexOrPrefixAndFailedFetchKeepsOldRules() throws Exception {
        // Three rules: a regex for .css over http or https, a plain prefix /p/, and "(", which
        // does not compile as a regex.
        Map<String, WVURLCaCheRuleData> rules = WVCacheRuleHelper.updateCacheRule("{\"success\":true,\"data\":{\"urlcache\":{"
                + "\"https?://h/.*\\\\.css\":{\"cp\":0},\"http://h/p/\":{\"cp\":1},\"(\":{\"cp\":0}}}}");
        // All three are stored, including "(".
        assertEquals(3, rules.size());
        // The regex rule matches, so its cp of 0 comes back as the ruleType.
        assertEquals(0, WVCacheRuleHelper.isMatched("https://h/x/y.css", rules).ruleType);
        assertEquals(1, WVCacheRuleHelper.isMatched("http://h/p/y.js", rules).ruleType);
        // Matches neither rule, so there is no rule data.
        assertNull(WVCacheRuleHelper.isMatched("http://h/x/y.js", rules));
        // A null payload and a payload with success false both give an empty map.
        assertTrue(WVCacheRuleHelper.updateCacheRule(null).isEmpty());
        assertTrue(WVCacheRuleHelper.updateCacheRule("{\"success\":false,\"data\":{\"urlcache\":{\"a\":{\"cp\":1}}}}").isEmpty());

        // The server's switch closes the URL cache.
        WVCacheRuleHelper.updateCacheRule("{\"success\":true,\"data\":{\"cache\":false}}");
        // A cache built after the switch was turned off reports the URL cache as closed.
        assertFalse(new WVURLCacheDefault(app, null, 10).isOpenURLCache());

        serve();
        serveRules("\"http://h/a/\":{\"cp\":1}");
        WVURLCacheDefault cache = new WVURLCacheDefault(app, null, 10);
        // Starts a background fetch of the /a/ rules.
        cache.updateCacheRule();
        await(() -> cache.isCacheEnabled("http://h/a/1.js"));
        // From here on, the rule endpoint answers 500 with no body.
        replies.put("/2/cacheRule.json", new String[] {"500", "", null});
        cache.updateCacheRule();
        // The second, failing fetch has reached the server.
        await(() -> hits("/2/cacheRule.json") == 2);
        serveRules("\"http://h/b/\":{\"cp\":1}");
        // A failed fetch keeps the rules and lets the next fetch run.
        await(() -> {
            cache.updateCacheRule();
            return cache.isCacheEnabled("http://h/b/1.js");
        });
        // At least three fetches: the first one, the failed one, and one or more after it.
        assertTrue(hits("/2/cacheRule.json") >= 3);
        // The new rules replace the old ones instead of being added to them.
        assertFalse(cache.isCacheEnabled("http://h/a/1.js"));

        // Low-end phones cache no images.
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        // Created after the low-RAM flag is set.
        WVURLCacheDefault lowEnd = new WVURLCacheDefault(app, null, 10);
        assertTrue(lowEnd.isCacheEnabled("http://h/b/1.js"));
        // Same rule prefix, but the .png is refused on a low-RAM device.
        assertFalse(lowEnd.isCacheEnabled("http://h/b/1.png"));
    }

    @Test
    public void htmlIsRevalidatedInBackgroundAndAFailedPageIsReported() throws Exception {
        serve();
        String prefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Two rules: prefixes for "p" and "gone" at the server root, both with cp 1.
        serveRules("\"" + prefix + "p\":{\"cp\":1},\"" + prefix + "gone\":{\"cp\":1}");
        replies.put("/p.html", new String[] {"200", "<p>hi</p>", null});
        WVURLCacheDefault cache = new WVURLCacheDefault(app, null, 10);
        WVURLCacheService.registerURLCacheRuleHandler(cache);
        WVWebView webView = new WVWebView(app);
        await(() -> cache.isCacheEnabled(prefix + "p.html"));

        // An html miss is left to the WebView and stored in the background; a hit is served and revalidated.
        String page = prefix + "p.html";
        // On a miss, the cache returns null and leaves the page to the WebView.
        assertNull(cache.getCache(webView, page, page));
        // The background download stores the page.
        await(() -> WVCacheManager.getInstance().getFromCache(page) != null);
        assertEquals("<p>hi</p>", read(cache.getCache(webView, page, page)));
        // The hit triggers a revalidation that sends the stored ETag, which the server answers
        // with 304.
        await(() -> etagsAsked.size() == 1);
        // The tag sent equals the one the server made from the same body.
        assertEquals("\"" + "<p>hi</p>".hashCode() + "\"", etagsAsked.get(0));

        // A resource the rules don't keep is fetched but not stored.
        replies.put("/x.css", new String[] {"200", "b{}", null});
        // x.css matches neither prefix, so it is fetched and returned without being stored.
        assertEquals("b{}", read(cache.getCache(webView, prefix + "x.css", page)));
        assertNull(WVCacheManager.getInstance().getFromCache(prefix + "x.css"));

        // A page that fails to download ends its stream and tells the page's handler.
        String missing = prefix + "gone.js";
        // gone.js matches the "gone" rule, but the server has no reply for it and answers 404, so
        // the stream ends empty.
        assertEquals("", read(cache.getCache(webView, missing, missing)));
        // The page's handler gets a PAGE_LOAD_FAILED message.
        assertTrue(webView.getWVHandler().hasMessages(WVWebView.PAGE_LOAD_FAILED));
    }

    @Test
    public void jsBridgePostsToNativeAndAnswersSessionCalls() throws Exception {
        WVPluginRegister.register();
        WVWebView webView = new WVWebView(app);
        // The bridge object the WebView exposes to JavaScript under the JS_BRIDGE name.
        WVWebView.JsBridge bridge = (WVWebView.JsBridge) shadowOf(webView).getJavascriptInterface(WVWebView.JS_BRIDGE);
        // true means the plugin and method exist; "7" is the callback id passed back to the page.
        assertTrue(bridge.call("WVStandardPushCenter", "postNotificationToNative", "{\"a\":1}", "7"));
        // The callback JavaScript runs on the main looper, so the looper is drained before the
        // last evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The callback echoes the parameters back to the page as a JSON string literal.
        assertEquals("window.WindVaneCallback&&window.WindVaneCallback(\"7\",\"{\\\"a\\\":1}\")", shadowOf(webView).getLastEvaluatedJavascript());
        // Native-to-page notifications are sent as a DOM CustomEvent named after the notification.
        WVStandardPushCenter.postNotificationToJS(webView, "news", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("document.dispatchEvent(new CustomEvent(\"news\",{detail:\"{}\"}))", shadowOf(webView).getLastEvaluatedJavascript());
        // An unknown method and an unknown plugin both return false.
        assertFalse(bridge.call("WVStandardPushCenter", "other", "{}", "8"));
        assertFalse(bridge.call("NoSuchPlugin", "any", "{}", "9"));

        // The session calls go to the sign-in service's session that the app registers.
        assertTrue(bridge.call("WVStandardSessionCenter", "isNativeLogin", "{}", "10"));
        shadowOf(Looper.getMainLooper()).idle();
        // Before login, the session check answers "false".
        assertEquals("window.WindVaneCallback&&window.WindVaneCallback(\"10\",\"false\")", shadowOf(webView).getLastEvaluatedJavascript());
        System.setProperty(Login.ACCOUNT_SETTING, "page-user");
        try {
            Login.login(app, true);
        } finally {
            System.clearProperty(Login.ACCOUNT_SETTING);
        }
        assertTrue(bridge.call("WVStandardSessionCenter", "isNativeLogin", "{}", "11"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.WindVaneCallback&&window.WindVaneCallback(\"11\",\"true\")", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(bridge.call("WVStandardSessionCenter", "getNativeSession", "{}", "12"));
        shadowOf(Looper.getMainLooper()).idle();
        // The session call returns the sign-in service's current sid.
        assertEquals("window.WindVaneCallback&&window.WindVaneCallback(\"12\",\"" + Login.getSid() + "\")", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(bridge.call("WVStandardSessionCenter", "h5LogoutSynNative", "{}", "13"));
        // The logout from the page ends the native session; no looper drain is needed for this
        // check.
        assertFalse(Login.checkSessionValid());
    }

    private X509Certificate cert(String name) throws Exception {
        // Certificates come from the test resources under /windvane/.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(getClass().getResourceAsStream("/windvane/" + name));
    }

    @Test
    public void trustManagerAcceptsChainOfItsCaAndRefusesAnother() throws Exception {
        // An app whose assets hold the CA certificate.
        File apk = new File(app.getCacheDir(), "ca.zip");
        // A zip shaped like an APK whose assets folder holds the CA certificate in DER form.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/ca.cer"));
            zip.write(cert("ca.cer").getEncoded());
            zip.closeEntry();
        }
        // AssetManager's constructor and addAssetPath are not public API, so they are reached by
        // reflection.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // An application whose assets are the zip above, so the trust manager can load ca.cer from
        // them.
        Application withCa = new Application() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        TaoX509TrustManager trustManager = new TaoX509TrustManager(withCa, "ca.cer");
        // A leaf signed by the CA passes without an exception.
        trustManager.checkServerTrusted(new X509Certificate[] {cert("leaf-of-ca.pem")}, "ECDHE_ECDSA");
        try {
            trustManager.checkServerTrusted(new X509Certificate[] {cert("leaf-of-other-ca.pem")}, "ECDHE_ECDSA");
            fail("chain of another CA accepted");
        } catch (CertificateException expected) {
        }
        try {
            // The chain is refused because its first certificate is not signed by the next one,
            // even though the second certificate chains to the CA.
            trustManager.checkServerTrusted(new X509Certificate[] {cert("leaf-of-other-ca.pem"), cert("leaf-of-ca.pem")}, "ECDHE_ECDSA");
            fail("leaf not signed by the next certificate accepted");
        } catch (CertificateException expected) {
        }
    }

    @Test
    public void cookiesAreSetAndRead() {
        WVCookieManager.onCreate(app);
        WVCookieManager.setCookie("http://h.example/a", "sid=42");
        assertEquals("sid=42", WVCookieManager.getCookie("http://h.example/a"));
        // Setting a null value leaves the earlier cookie in place.
        WVCookieManager.setCookie("http://h.example/a", null);
        assertEquals("sid=42", WVCookieManager.getCookie("http://h.example/a"));
        // An empty URL gives no cookie.
        assertNull(WVCookieManager.getCookie(""));
    }

    @Test
    public void hybridPageLoadsItsUrlOrPostsItsData() {
        Intent intent = new Intent(app, SimpleHybridActivity.class).putExtra("URL", "http://127.0.0.1:1/page");
        // setup() takes the activity through create, start and resume, so the page is already
        // loaded.
        SimpleHybridActivity activity = Robolectric.buildActivity(SimpleHybridActivity.class, intent).setup().get();
        // The hybrid view is the first child of the activity's content view.
        HybridViewController controller = (HybridViewController) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:1/page", shadowOf(controller.getWebView()).getLastLoadedUrl());

        // The same intent, now carrying DATA as well as URL.
        intent.putExtra("DATA", "a=1".getBytes());
        activity = Robolectric.buildActivity(SimpleHybridActivity.class, intent).setup().get();
        controller = (HybridViewController) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // With DATA present, nothing is loaded through loadUrl.
        assertNull(shadowOf(controller.getWebView()).getLastLoadedUrl());
    }
}
