/*
 * Robolectric tests of SettingsActivity and the QRActivity and MultiplexWebViewActivity screens it
 * opens. The update check is pointed, through UmengUpdateAgent.URL_PROPERTY, at a local HttpServer
 * that answers {"versionCode":N}; offeredVersionCode can change between requests, and requests
 * counts the hits. @Before makes AsyncTask work run at once on the calling thread, so a check
 * completes when the main looper is idled, which start() and click() do after each action.
 * lastEvent reads analytics labels from the default tracker's sent hits.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.newjob.ui.MultiplexWebViewActivity;
import com.taobao.newjob.ui.QRActivity;
import com.taobao.newjob.ui.SettingsActivity;
import com.umeng.update.UmengUpdateAgent;
import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ComponentBootstrap;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Incremented on the server's handler thread and read by the test thread.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * volatile because the test thread writes it while the server thread reads it.
     */
    private volatile int offeredVersionCode;
    private HttpServer server;

    @Before
    public void runUpdateChecksInline() {
        // The update check's AsyncTask runs on the test thread; its result comes on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopUpdateServer() {
        System.clearProperty(UmengUpdateAgent.URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    private void serveUpdate(int versionCode) throws Exception {
        offeredVersionCode = versionCode;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every hit on /update returns the current offeredVersionCode. The declared length matches
        // the body, and close() ends the exchange.
        server.createContext("/update", exchange -> {
            requests.incrementAndGet();
            byte[] body = ("{\"versionCode\":" + offeredVersionCode + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set after start() so the real bound port is known.
        System.setProperty(UmengUpdateAgent.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/update");
    }

    private <T extends Activity> ActivityController<T> start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
        // Idling runs what the activity posted during setup, including the result of its automatic
        // update check.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String lastEvent() {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        // Label of the most recent hit; with no hits sent, the index is -1 and this throws.
        return hits.get(hits.size() - 1).get("eventLabel");
    }

    @Test
    public void showsVersionAndMarksNewVersionOnlyWhenOffered() throws Exception {
        serveUpdate(1);
        SettingsActivity same = start(SettingsActivity.class).get();
        assertEquals("当前版本号:1.0.0", text(same, R.id.settings_current_version_view));
        // With offer 1 the new-version mark is empty, and with offer 2 it shows; each screen start
        // checks once, so two starts make two requests.
        assertEquals("", text(same, R.id.settings_has_new_version_view));
        offeredVersionCode = 2;
        assertEquals("有新版本", text(start(SettingsActivity.class).get(), R.id.settings_has_new_version_view));
        assertEquals(2, requests.get());
    }

    @Test
    public void checkUpdateAsksForNetworkThenRunsForcedCheck() throws Exception {
        serveUpdate(2);
        SettingsActivity settings = start(SettingsActivity.class).get();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // Replaces the active network with a disconnected Wi-Fi one; the click should only toast
        // and track, so the count stays at 1 from the automatic check.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        click(settings, R.id.settings_check_update_layout);
        assertEquals("亲,请检查一下网络哦", ShadowToast.getTextOfLatestToast());
        assertEquals("userForceUpdate", lastEvent());
        assertEquals(1, requests.get());

        // With the network back, the forced check makes a second request and reports a newer
        // version.
        shadowOf(manager).setActiveNetworkInfo(connected);
        click(settings, R.id.settings_check_update_layout);
        assertEquals("发现新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(2, requests.get());

        // With the server stopped the connection fails, and the check reports failure.
        server.stop(0);
        click(settings, R.id.settings_check_update_layout);
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheDeletesWindVaneUpdateAndAppCachesAndRefreshesSize() throws Exception {
        serveUpdate(2);
        // Four 10-byte files across the files, cache and external cache dirs. The shown size of 20
        // B means only two of them count toward it, yet clearing deletes all four and shows 0 B.
        File[] files = {new File(app.getFilesDir(), "wvcache/index"), new File(app.getFilesDir(), "update_2.apk"),
                new File(app.getCacheDir(), "img/a.png"), new File(app.getExternalCacheDir(), "b.tmp")};
        for (File file : files) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[10]);
        }
        SettingsActivity settings = start(SettingsActivity.class).get();
        assertEquals("20 B", text(settings, R.id.show_cache_view));

        click(settings, R.id.settings_clean_cache_layout);
        for (File file : files) {
            assertFalse(file.getPath(), file.exists());
        }
        assertEquals("0 B", text(settings, R.id.show_cache_view));
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("clearWindVaneCache", lastEvent());
    }

    @Test
    public void pushToggleIsInvertedStoresSwitchesPushAndTracks() {
        ComponentBootstrap.putInt("agooSwitch", 1);
        TaobaoRegister.bindAgoo(app);
        SettingsActivity settings = start(SettingsActivity.class).get();
        ToggleButton toggle = settings.findViewById(R.id.settings_push_message_toggle);
        // The toggle is inverted: agooSwitch 1 (push on) shows unchecked. Each click flips the
        // stored switch, binds or unbinds push, and tracks openPush or closePush.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        assertEquals(0, ComponentBootstrap.getInt("agooSwitch", -1));
        assertFalse(TaobaoRegister.isBound());
        assertEquals("closePush", lastEvent());

        toggle.performClick();
        assertEquals(1, ComponentBootstrap.getInt("agooSwitch", -1));
        assertTrue(TaobaoRegister.isBound());
        assertEquals("openPush", lastEvent());
    }

    @Test
    public void rowsOpenLicenseAndShareAndBackCloses() {
        SettingsActivity settings = start(SettingsActivity.class).get();
        click(settings, R.id.settings_protocol_layout);
        Intent license = shadowOf(settings).getNextStartedActivity();
        // Building the page from the recorded intent shows it loads the license asset, and back
        // finishes it.
        MultiplexWebViewActivity page = Robolectric.buildActivity(MultiplexWebViewActivity.class, license).setup().get();
        WebView webView = page.findViewById(R.id.multiplex_web_view);
        assertEquals("file:///android_asset/SoftwareLicenseAgreement.html", shadowOf(webView).getLastLoadedUrl());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        click(settings, R.id.settings_share_layout);
        assertEquals(QRActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.top_header_left_container);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void qrBrightensWhileShownRestoresAndTapsClose() {
        // 51 of 255 is 0.2. The QR screen raises window brightness to 200/255 while resumed and
        // puts it back to 0.2 on pause and on destroy.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        ActivityController<QRActivity> controller = start(QRActivity.class);
        QRActivity qr = controller.get();
        assertEquals(200 / 255f, qr.getWindow().getAttributes().screenBrightness, 0.001f);
        controller.pause();
        assertEquals(0.2f, qr.getWindow().getAttributes().screenBrightness, 0.001f);
        controller.resume();
        assertEquals(200 / 255f, qr.getWindow().getAttributes().screenBrightness, 0.001f);
        controller.pause().stop().destroy();
        assertEquals(0.2f, qr.getWindow().getAttributes().screenBrightness, 0.001f);

        // A tap anywhere on qr_layout, or on the header back area, closes the screen.
        QRActivity tapped = start(QRActivity.class).get();
        click(tapped, R.id.qr_layout);
        assertTrue(tapped.isFinishing());
        QRActivity back = start(QRActivity.class).get();
        click(back, R.id.top_header_left_container);
        assertTrue(back.isFinishing());
    }
}
