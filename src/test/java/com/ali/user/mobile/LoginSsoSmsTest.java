/*
 * Tests the SMS check-code reader against a fake inbox provider, then the SSO request parameters,
 * three response parsers and the certificate trust manager, all under Robolectric. The inbox keeps
 * a static row list that the test thread appends to and the reader's queries iterate, and both
 * sides lock that list. The SMS test adds an old message, starts a reader and then adds new ones,
 * so the first code delivered must be one that arrived after the start. A second reader disposed
 * before its message arrives must deliver nothing. The trust tests replace the manager's static
 * root certificate by reflection and set it back to null afterwards.
 */
package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import com.ali.user.mobile.app.util.AutoReadSmsCheckCode;
import com.ali.user.mobile.login.sso.DefaultSsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoResponse;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListResponse;
import com.taobao.android.ssologinwrapper.remote.httpscer.TaoX509TrustManager;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric supplies the content provider setup, Base64 and the application context on the plain
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSsoSmsTest {

    /** The SMS inbox: rows of _id, address, body (incoming, plain protocol), newest last. */
    public static class Inbox extends ContentProvider {
        /**
         * Entries are {id as Long, address, body} in arrival order. The list is static, so it
         * outlives a test, and the SMS test clears it before adding rows.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow the SMS inbox. Person is always null, date comes from the id, and
            // type 1 with protocol 0 marks every row as a received plain message.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "address", "person", "body", "date", "type", "protocol", "read"});
            synchronized (ROWS) {
                // Walks the list backwards so the cursor returns the newest row first: rows 1, 2,
                // 3 come out as 3, 2, 1. The uri, projection, args and sort order are ignored.
                for (int i = ROWS.size() - 1; i >= 0; i--) {
                    Object[] r = ROWS.get(i);
                    // Only a selection exactly equal to address=<sender> filters rows. A null
                    // selection returns every row, and any other selection string returns none.
                    if (selection == null || selection.equals("address=" + r[1])) {
                        // The date is 1000 plus the id, so id 3 gives 1003 and later rows always
                        // carry later dates.
                        cursor.addRow(new Object[]{r[0], r[1], null, r[2], 1000L + (Long) r[0], 1, 0, 0});
                    }
                }
            }
            return cursor;
        }

        /**
         * Holds the same lock as query, so a query on the reader's thread never iterates while the
         * test thread appends.
         */
        static void add(long id, String address, String body) {
            synchronized (ROWS) {
                ROWS.add(new Object[]{id, address, body});
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void readsANewCodeBySenderPrefixAndPatternAndStopsOnDispose() throws Exception {
        // Registers Inbox under the sms authority, so queries the reader makes to that authority
        // land here.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Inbox.ROWS.clear();
        // This matching message exists before reading starts, so the reader must not deliver it
        // first.
        Inbox.add(1, "95188", "old code 111111");
        LinkedBlockingQueue<String> codes = new LinkedBlockingQueue<>();
        // Each code the reader finds is put on the queue, and poll with a timeout waits for it
        // across threads.
        AutoReadSmsCheckCode reader = new AutoReadSmsCheckCode(codes::add);
        // The six digits after code are the pattern's capture group. The sender 95188 used below
        // starts with the 9518 passed last.
        reader.readsms("code (\\d{6})", 1, 0L, 20, null, "9518");
        // Gives the reader time to start before the new messages are added.
        Thread.sleep(300);
        // Same sender but no code, so the reader must pass over it and deliver 654321 from the
        // next row.
        Inbox.add(2, "95188", "hello");
        Inbox.add(3, "95188", "your code 654321");
        assertEquals("654321", codes.poll(10, TimeUnit.SECONDS));
        // Stops the first reader so it cannot put anything on the shared queue during the next
        // check.
        reader.dispose();

        AutoReadSmsCheckCode stopped = new AutoReadSmsCheckCode(codes::add);
        stopped.readsms("code (\\d{6})", 1, 0L, 20, null, "9518");
        Thread.sleep(300);
        // The reader is disposed before the matching message is added, so the four-second poll
        // must come back null.
        stopped.dispose();
        Inbox.add(4, "95188", "your code 222222");
        assertNull(codes.poll(4, TimeUnit.SECONDS));
    }

    @Test
    public void ssoParamsAndParsersAndTheTrustCheck() throws Exception {
        // The assertions below run with the data provider set to null.
        com.ali.user.mobile.app.dataprovider.DataProviderFactory.setDataProvider(null);
        DefaultSsoRemoteRequestParam param = new DefaultSsoRemoteRequestParam();
        assertEquals(unnamed.AppConfig.getInstance().getAppKey(), param.getAppKey());
        assertEquals(param.getDeviceId(), param.getUmidToken());
        // Server time is in seconds; it must be within five of the current milliseconds divided by
        // 1000.
        assertTrue(Math.abs(Long.parseLong(param.getServerTime()) - System.currentTimeMillis() / 1000) < 5);

        // A success envelope: the first ret entry SUCCESS::ok gives the code SUCCESS, and an
        // ssoExpireTime of 3600 seconds comes back as 3600000 milliseconds.
        GetWhiteListResponse list = (GetWhiteListResponse) new GetWhiteListResponse().parse(utf8(
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"version\":\"3\",\"ssoExpireTime\":3600,"
                        + "\"whiteList\":[{\"pubKey\":\"3082abcd\"},{\"name\":\"no key\"}]}}"));
        assertTrue(list.mIsSuccess);
        assertEquals(3600000L, list.ssoExpireTime);
        // Only the entry with a pubKey yields a signature. The entry with only a name adds none,
        // which leaves 1.
        assertEquals(1, list.signatures.length);
        assertEquals("SUCCESS", list.mRetCode);

        GetSsoViewInfoResponse view = (GetSsoViewInfoResponse) new GetSsoViewInfoResponse().parse(utf8(
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"havanaId\":7,\"accountName\":\"u\"}}"));
        assertEquals(7L, view.havanaId);
        assertEquals("u", view.accountName);
        InvalidSsoTokenResponse failed = (InvalidSsoTokenResponse) new InvalidSsoTokenResponse().parse(utf8(
                "{\"ret\":[\"FAIL_SYS_BUSY::busy\"]}"));
        assertFalse(failed.mIsSuccess);
        assertEquals("FAIL_SYS_BUSY", failed.mRetCode);
        assertEquals("busy", failed.mRetInfo);
        // A body that is not JSON yields the code unknow_err instead of an exception.
        assertEquals("unknow_err", ((GetSsoViewInfoResponse) new GetSsoViewInfoResponse().parse(utf8("<html>"))).mRetCode);

        // a self-signed certificate, even one named for the maker's hosts, is refused
        X509Certificate self = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.decode(SELF_SIGNED, Base64.DEFAULT)));
        try {
            new TaoX509TrustManager(RuntimeEnvironment.getApplication()).checkServerTrusted(new X509Certificate[]{self}, "ECDHE_ECDSA");
            // Reached only if the check accepted the chain. The expected CertificateException is
            // what lets the test pass.
            fail();
        } catch (CertificateException expected) {
        }
    }

    @Test
    public void theBundledRootTrustsOnlyAChainLinkedToIt() throws Exception {
        // The root is a static field, so setting it by reflection affects every instance. The
        // finally block sets it back to null so later tests do not keep the test root.
        java.lang.reflect.Field root = TaoX509TrustManager.class.getDeclaredField("m_verisignCert");
        root.setAccessible(true);
        TaoX509TrustManager trust = new TaoX509TrustManager(RuntimeEnvironment.getApplication());
        X509Certificate ca = cert(ROOT);
        // A static field takes a null target object.
        root.set(null, ca);
        try {
            // A leaf that the root signed, sent together with the root, must pass without an
            // exception.
            trust.checkServerTrusted(new X509Certificate[]{cert(LEAF), ca}, "ECDHE_ECDSA");
            try {
                // The same chain shape, but the first certificate is not signed by the root, so it
                // must be refused.
                trust.checkServerTrusted(new X509Certificate[]{cert(SELF_SIGNED), ca}, "ECDHE_ECDSA");
                fail();
            } catch (CertificateException expected) {
            }
        } finally {
            root.set(null, null);
        }
    }

    /**
     * Decodes Base64 DER text into an X.509 certificate for the trust checks.
     */
    private static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
    }

    /**
     * The response parsers take raw bytes, so the test JSON is encoded as UTF-8.
     */
    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A certificate not linked to the test root, used for both the default-root and the
     * swapped-root refusals.
     */
    private static final String SELF_SIGNED = "MIIBTjCB9qADAgECAgkAkOgi7qy+UOkwCgYIKoZIzj0EAwIwGzEZMBcGA1UEAxMQbG9naW4udGFvYmFvLmNvbTAgFw0yNjEyMTMwNDQwNDFaGA8yMTI2MTExOTA0NDA0MVowGzEZMBcGA1UEAxMQbG9naW4udGFvYmFvLmNvbTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABP9TpAhk8fGPqkTu0xOV/0pHmDoV1JFJskw6HUXWfr3ZzpRnyDV1WasU5Si5Yhz7AcMFAZfmBVMgRZKoUr/iYFOjITAfMB0GA1UdDgQWBBR8H9FJ3Y/a6wbjxYAg05zIzxvHBjAKBggqhkjOPQQDAgNHADBEAiATXXH8CpQdlzj3Qqxgos7IneEa6O6doRZ0zw0lzG9r6AIgLzM9G+m+9uhEVWziRbI/C90AaEdxA1ff3lWAHBAZGEA=";
    /** A root (CA) and a leaf for login.taobao.com that it signed. */
    private static final String ROOT = "MIIBfzCCASWgAwIBAgIUe03ty7ltJs3KGol+SOhyyyfDIlQwCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJVGVzdCBSb290MCAXDTI2MTIxMzA4MzEwMloYDzIxMjYxMTE5MDgzMTAyWjAUMRIwEAYDVQQDDAlUZXN0IFJvb3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARAFv6BBeAbpk+tXp5x3mnl8D29mxC71UTqgf7pgcV/XjYB+P1pX6083a7RceuqFh+I9+OpILib5JC+GUE7mLR6o1MwUTAdBgNVHQ4EFgQUW4DjtVlVPr+n5bHh+kVSk+27lHUwHwYDVR0jBBgwFoAUW4DjtVlVPr+n5bHh+kVSk+27lHUwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiEA11S4Q7RHrJP0zJ/wYN+J/7STRbkpNzeCeG+mc+jQeHQCIFvNWgDI4rw7BXtwr+XK6nMJ+ok9MzxFHRi3KbeLx6PZ";
    private static final String LEAF = "MIIBKzCB0gIUCEi3pG6etJvKYca6mKsmuzvrLO0wCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJVGVzdCBSb290MCAXDTI2MTIxMzA4MzEwMloYDzIxMjYxMTE5MDgzMTAyWjAbMRkwFwYDVQQDDBBsb2dpbi50YW9iYW8uY29tMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEhxjlVVhG+o2virJdi/oEny2ZT9Qim2AV760Usu2Rk5r7o3hGbW2TQLPsnafSDJSum/flj2mhFadqJ6HVvTh0jzAKBggqhkjOPQQDAgNIADBFAiA+dVYaoEtWMsjHy0CDpNp2sJzPHWgge1nTKLyRW9VvqgIhAOSKD6+e4sh7Ktz6/DrOGz8FVUIzCt2/pVHUIjM6Y6Qi";
}
