/*
 * Tests package downloading and package monitoring against a local HTTP server under Robolectric.
 * One test runs WVFileDownloaderTask for a present and an absent file and records every listener
 * callback in order. It then drives GlobalInfoMonitor through a success round and an error round
 * and checks what each round reports. The other test covers how AppInfo decides that an app must
 * be forced online, and how it compares versions.
 */
package android.taobao.windvane.packageapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.monitor.WVPackageMonitorInterface;
import android.taobao.windvane.packageapp.monitor.GlobalInfoMonitor;
import android.taobao.windvane.packageapp.zipapp.data.AppInfo;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppConstants;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PackageAppTest {

    /**
     * One entry per callback in arrival order, holding url, data, headers, token and obj, so
     * calls.get(0) is the first download.
     */
    private final List<Object[]> calls = new ArrayList<Object[]>();
    private HttpServer server;

    @After
    public void stop() {
        // The monitor registration is static and would outlive this test, so it is cleared after
        // each one.
        WVMonitorService.registerPackageMonitorInterface(null);
        if (server != null) {
            server.stop(0);
        }
    }

    private final DownLoadListener listener = new DownLoadListener() {
        @Override
        public void callback(String url, byte[] data, Map<String, String> headers, int token, Object obj) {
            calls.add(new Object[] {url, data, headers, token, obj});
        }
    };

    @Test
    public void downloadsPackageAndReportsUpdateStatistics() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.zip", exchange -> {
            exchange.getResponseHeaders().add("X-Seq", "7");
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Runs AsyncTask work inline on the calling thread, so each callback has happened by the
        // time execute() returns and calls can be read at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppInfo app = new AppInfo();
        new WVFileDownloaderTask(base + "/app.zip", listener, DownLoadListener.TOKEN_ZIPAPP, app).execute();
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) calls.get(0)[1]);
        // The server sent "X-Seq", but the lookup uses "x-seq": the downloader hands on header
        // names in lower case.
        assertEquals("7", ((Map<?, ?>) calls.get(0)[2]).get("x-seq"));
        assertEquals(DownLoadListener.TOKEN_ZIPAPP, calls.get(0)[3]);

        // A failed download hands on no data and empty headers.
        new WVFileDownloaderTask(base + "/missing.zip", listener, DownLoadListener.TOKEN_ALL_CONFIG, null).execute();
        // No context is registered for /missing.zip, so the server answers 404 and the listener
        // gets null data with the TOKEN_ALL_CONFIG token.
        assertNull(calls.get(1)[1]);
        assertTrue(((Map<?, ?>) calls.get(1)[2]).isEmpty());

        final List<String> reports = new ArrayList<String>();
        WVMonitorService.registerPackageMonitorInterface(new WVPackageMonitorInterface() {
            @Override
            public void allPackageApps(int updateCount, long updateTime, int successCount, long downloadTime, int errorType, String errorMessage) {
                // Each report is flattened to "update/success timeOrder errorType:message" so that
                // the whole sequence can be compared as one string.
                reports.add(updateCount + "/" + successCount + " " + (updateTime >= downloadTime) + " " + errorType + ":" + errorMessage);
            }
        });
        GlobalInfoMonitor.start();
        GlobalInfoMonitor.download();
        GlobalInfoMonitor.appSuccess();
        GlobalInfoMonitor.appError();
        GlobalInfoMonitor.success();
        GlobalInfoMonitor.start();
        GlobalInfoMonitor.error(3, "config broken");
        // Worked trace: start, download, one appSuccess and one appError make updateCount 2 and
        // successCount 1, and success() reports with error 0 and no message. The second start()
        // resets the counts, so error(3, ...) reports 0/0 with its own type and message.
        assertEquals("[2/1 true 0:null, 0/0 true 3:config broken]", reports.toString());
    }

    @Test
    public void forcedOnlineAppsAndVersionEquality() {
        AppInfo app = new AppInfo();
        app.updateType = ZipAppConstants.FORCE_UPDATE;
        // FORCE_UPDATE counts as forced online while the status is not NEWEST; once it is NEWEST,
        // it stops counting.
        assertTrue(app.isforceOnline());
        app.status = ZipAppConstants.NEWEST;
        assertFalse(app.isforceOnline());
        app.updateType = ZipAppConstants.FORCE_ONLINE;
        // FORCE_ONLINE counts as forced even when the status is NEWEST.
        assertTrue(app.isforceOnline());
        app.v = "1.0";
        AppInfo other = new AppInfo();
        other.v = "1.1";
        // All other fields are left at their defaults, so equality here turns on v alone: "1.0"
        // against "1.1" differs, "1.0" against "1.0" matches.
        assertFalse(app.equals(other));
        other.v = "1.0";
        assertTrue(app.equals(other));
    }
}
