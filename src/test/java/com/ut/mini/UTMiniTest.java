/*
 * Robolectric tests of the UT mini statistics helpers: traffic counted per network, event-ID
 * sampling, and small utilities for MD5, int-to-bytes conversion, system properties, debug flags
 * and shared field values. TrafficStats is replaced by the UidTraffic shadow, which ignores the
 * uid and returns whatever counters() last stored. This lets each test control the byte counters
 * step by step.
 */
package com.ut.mini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.core.UTMCVariables;
import com.ut.mini.core.UTMiniShareData;
import com.ut.mini.core.esg.strategy.UTMCSimpleEventIDStrategier;
import com.ut.mini.sdkevents.traffic.UTGetTrafficStatisticResult;
import com.ut.mini.sdkevents.traffic.UTTrafficStatistic;
import com.ut.mini.utils.SystemProperties;
import com.ut.mini.utils.UTMCIntUtils;
import com.ut.mini.utils.UTMCMD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UTMiniTest.UidTraffic.class)
public class UTMiniTest {

    /** The host's per-uid byte counters, set by the test. */
    @Implements(TrafficStats.class)
    public static class UidTraffic {
        /**
         * Static so the static shadow methods can read them; they keep their values across tests
         * in the same run.
         */
        static long rx, tx;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private static void counters(long rx, long tx) {
        UidTraffic.rx = rx;
        UidTraffic.tx = tx;
    }

    @Test
    public void trafficIsBookedToTheNetworkActiveWhileItFlowed() {
        UTTrafficStatistic statistic = new UTTrafficStatistic();
        statistic.setUid(app.getApplicationInfo().uid);
        counters(100, 10);
        // The Wi-Fi period starts at 100 bytes received and 10 sent.
        statistic.onConnectionChange(app, "Wi-Fi", null);
        counters(300, 50);
        // Switching to 4G books 300-100=200 received and 50-10=40 sent to Wi-Fi.
        statistic.onConnectionChange(app, "4G", null);
        counters(400, 60);
        // Finishing books the 4G period: 400-300=100 received and 60-50=10 sent.
        UTGetTrafficStatisticResult result = statistic.finish();
        assertEquals(200, result.getWifiRx());
        assertEquals(40, result.getWifiTx());
        assertEquals(100, result.getMobileRx());
        assertEquals(10, result.getMobileTx());
        // The total is 200+40+100+10=350.
        assertEquals(350, result.getTotal());

        // The next period starts where the last one ended.
        counters(450, 70);
        // 450-400 plus 70-60 gives 60, booked to the network still active, 4G.
        result = statistic.finish();
        assertEquals(0, result.getWifiTotal());
        assertEquals(60, result.getMobileTotal());
    }

    @Test
    public void eventIdFallsBackFromExactToHundredToThousandToLevels() {
        UTMCSimpleEventIDStrategier strategier = new UTMCSimpleEventIDStrategier();
        // One exact entry at rate 0, a hundred bucket at 12300 with rate 100, a thousand bucket at
        // 12000 with rate 0, and level entries -3 to -1.
        strategier.addEventIDStrategy(12345, 0);
        strategier.addEventIDStrategy(12300, 100);
        strategier.addEventIDStrategy(12000, 0);
        strategier.addEventIDStrategy(-3, 100);
        strategier.addEventIDStrategy(-2, 0);
        strategier.addEventIDStrategy(-1, 100);
        assertFalse(strategier.isOK(12345).isOk());
        // 12399 has no exact entry, so the 12300 hundred bucket at rate 100 lets it pass.
        assertTrue(strategier.isOK(12399).isOk());
        // There is no 12400 bucket, so 12456 falls to the 12000 thousand bucket at rate 0.
        assertFalse(strategier.isOK(12456).isOk());
        // With no exact, hundred or thousand entry, the level entries decide: 20001 and 10000
        // pass, while 20000 is refused.
        assertTrue(strategier.isOK(20001).isOk());
        assertFalse(strategier.isOK(20000).isOk());
        assertTrue(strategier.isOK(10000).isOk());
    }

    @Test
    public void eventIdRatesOutsideOneToHundredAndNegativeIdsReject() {
        UTMCSimpleEventIDStrategier strategier = new UTMCSimpleEventIDStrategier();
        // With no entries at all, every ID is refused.
        assertFalse(strategier.isOK(5).isOk());
        strategier.addEventIDStrategy(-1, 100);
        strategier.addEventIDStrategy(7, -5);
        // The -5 rate is not stored, so 7 still falls to the -1 entry at 100 and passes.
        assertTrue("a negative rate is not stored", strategier.isOK(7).isOk());
        strategier.addEventIDStrategy(7, 101);
        // A rate of 101 is stored, since the ID now exists, but the ID is refused.
        assertFalse(strategier.isOK(7).isOk());
        assertTrue(strategier.isOK(7).isExist());
        strategier.addEventIDStrategy(7, 100);
        assertTrue("a repeated id replaces its rate", strategier.isOK(7).isOk());
        // Negative IDs are neither passed nor counted as existing.
        assertFalse(strategier.isOK(-7).isOk());
        assertFalse(strategier.isOK(-7).isExist());
    }

    @Test
    public void md5IntBytesPropertiesFlagsAndShareData() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UTMCMD5Utils.getMd5Hex("abc".getBytes()));
        // The int's bytes come out most significant first.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, UTMCIntUtils.getBytes(0x01020304));
        // Reads the same build property that Build.VERSION.SDK_INT comes from.
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), SystemProperties.get("ro.build.version.sdk"));

        UTMCVariables.getInstance().setRealTimeDebugFlag();
        assertTrue(UTMiniShareData.isRealtimeDebug());
        UTMCVariables.getInstance().resetRealTimeDebugFlag();
        assertFalse(UTMiniShareData.isRealtimeDebug());

        // The account set here is read back through the usernick and userid field names.
        UTMCStatConfig.getInstance().updateUserAccount("nick", "42");
        assertEquals("nick", UTMiniShareData.getUTFieldValue(app, "usernick"));
        assertEquals("42", UTMiniShareData.getUTFieldValue(app, "userid"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active one, so the access field reads "Wi-Fi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Wi-Fi", UTMiniShareData.getUTFieldValue(app, "access"));
        // An unknown field name gives null.
        assertNull(UTMiniShareData.getUTFieldValue(app, "eventid"));
    }

    @Test
    public void utilityEdgeCases() {
        // A null input gives sixteen zeros instead of an exception.
        assertEquals("0000000000000000", UTMCMD5Utils.getMd5Hex(null));
        // Each byte is written as two unsigned hex digits, so -1 becomes ff and -128 becomes 80.
        assertEquals("ff80", UTMCMD5Utils.toHexString(new byte[] {-1, -128}));
        // -2 in two's complement, most significant byte first.
        assertArrayEquals(new byte[] {-1, -1, -1, -2}, UTMCIntUtils.getBytes(-2));
        // Writes into the given array, most significant byte first, so 256 becomes 0,0,1,0.
        assertArrayEquals(new byte[] {0, 0, 1, 0}, UTMCIntUtils.getBytes(new byte[4], 256));
        // An array shorter than four bytes gives null.
        assertNull(UTMCIntUtils.getBytes(new byte[3], 1));
        // The default is returned when the property does not exist.
        assertEquals("fallback", SystemProperties.get("newjob.no.such.property", "fallback"));
    }
}
