/*
 * Tests the login SDK's device facts, its risk data, and its local storage under Robolectric. The
 * first test refuses every phone, location and Bluetooth permission, turns off Wi-Fi, and checks
 * the fallback value each info helper returns. It then checks that the same fallbacks appear in
 * the Base64 JSON risk payload that RDSWraper builds in the background. The other tests check that
 * typing in a password field leaves no key record in the tracker, and that login history,
 * CacheFile and DataEncryptor give back what was stored.
 */
package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.db.AliUserDBHelper;
import com.ali.user.mobile.db.DataEncryptor;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.info.DeviceInfoUtil;
import com.ali.user.mobile.info.NetWorkInfoUtil;
import com.ali.user.mobile.info.SensorInfoUtil;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.test.mock.RecentAccountMock;
import com.ali.user.mobile.utils.CacheFile;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.RdsTracker;

@RunWith(RobolectricTestRunner.class)
public class LoginDeviceDataTest {

    @Test
    public void deviceFactsAndRiskDataOnADeviceThatRefusesEach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The data provider is global and static; it is cleared so that a provider set by another
        // test does not feed the helpers.
        DataProviderFactory.setDataProvider(null);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT);
        // The telephony shadow has its own permission switch, which is set apart from the
        // application's denied permissions.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        // Each refused fact comes back as an empty string, and the cell id as -1, rather than as
        // null or an exception.
        assertEquals("", DeviceInfoUtil.getImei());
        assertEquals("", DeviceInfoUtil.getSubscriberId());
        assertEquals("", DeviceInfoUtil.getMcc());
        assertEquals("", DeviceInfoUtil.getProvidersName());
        assertEquals(-1, DeviceInfoUtil.getCellId());
        // Bluetooth MAC and storage size are only checked for not being null, whatever the
        // permissions.
        assertNotNull(DeviceInfoUtil.getBluetoothMac());
        assertNotNull(DeviceInfoUtil.getStorageSize());
        assertEquals("", NetWorkInfoUtil.getWifiMac());
        assertEquals("false", NetWorkInfoUtil.getActive());
        assertFalse(SensorInfoUtil.hasGravitySensor());

        RDSWraper.initPage(app, "u1", "test", "login");
        RDSWraper.initSO(app);
        String rds = null;
        // The risk data is produced asynchronously after initSO, so the test polls up to 100 times
        // at 50 ms each, about five seconds, until getRdsData stops returning null.
        for (int i = 0; i < 100 && rds == null; i++) {
            Thread.sleep(50);
            rds = RDSWraper.getRdsData(app);
        }
        // The payload is Base64 without line wraps over UTF-8 JSON. Its page, dev, env and loc
        // sections must carry the page name and the same fallbacks seen above, with cid as the
        // string "-1".
        JSONObject payload = JSON.parseObject(new String(Base64.decode(rds, Base64.NO_WRAP), "UTF-8"));
        assertEquals("login", payload.getJSONObject("page").getString("page"));
        assertEquals("", payload.getJSONObject("dev").getString("imei"));
        assertEquals("android", payload.getJSONObject("env").getString("os"));
        assertEquals("-1", payload.getJSONObject("loc").getString("cid"));
    }

    @Test
    public void keysOfAPasswordFieldAreNotTracked() {
        Application app = RuntimeEnvironment.getApplication();
        DataProviderFactory.setDataProvider(null);
        RDSWraper.initPage(app, "u1", "test", "login");
        EditText password = new EditText(app);
        // The password variation of the input type marks the field whose keystrokes must not be
        // recorded.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        RDSWraper.initObserveViews(java.util.Collections.singletonList(password), null, null, null);
        password.setText("secret");
        // The tracker data itself is the failure message, so a failing run shows what was
        // recorded.
        assertFalse(RdsTracker.getData(), RdsTracker.getData().contains("\"key\""));
    }

    @Test
    public void historyCacheAndEncryptionKeepWhatTheyAreGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The mock stores a fixed set of accounts; the next save reuses one of those accounts.
        RecentAccountMock.saveHistory(app);
        // one row per account: saving it again replaces it
        new LoginHistoryOperater().saveHistory(new LoginHistory("13800000000", 5L, LoginHistory.TYPE_TAOBAO));
        List<String> rows = new ArrayList<>();
        try (Cursor c = new AliUserDBHelper().getReadableDatabase().rawQuery(
                "select loginAccount, loginType from loginHistory order by loginTime", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "/" + c.getString(1));
            }
        }
        // Four rows, the mock's accounts with the re-saved one counted once, and with loginTime 5
        // it sorts first in ascending loginTime order.
        assertEquals(4, rows.size());
        assertEquals("13800000000/taobao", rows.get(0));
        assertTrue(rows.contains("sample.user1@mail.example/alipay"));

        CacheFile cache = CacheFile.getInstance(app);
        cache.putString("k", "v");
        // A second getInstance call sees the value written through the first.
        assertEquals("v", CacheFile.getInstance(app).getString("k"));
        cache.remove("k");
        // A removed key reads back as an empty string, not null.
        assertEquals("", cache.getString("k"));

        ContextWrapper context = new ContextWrapper(app);
        // Encryption is called with a plain ContextWrapper; the cipher text must differ from the
        // input and decrypt back to it.
        String secret = DataEncryptor.encrypt(context, "secret");
        assertNotEquals("secret", secret);
        assertEquals("secret", DataEncryptor.decrypt(context, secret));
        // The dynamic pair must round-trip as well.
        assertEquals("secret", DataEncryptor.dynamicDecrypt(context, DataEncryptor.dynamicEncrypt(context, "secret")));
    }
}
