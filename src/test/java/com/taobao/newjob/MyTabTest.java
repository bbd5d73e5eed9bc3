/*
 * Robolectric tests of the My tab inside the NJWVWebViewFragment host activity; each test opens
 * the tab and clicks its login button and rows, then checks which views are visible and what they
 * show. The tests steer login through the system property Login.ACCOUNT_SETTING: with it set, the
 * login attempts they expect to succeed yield that account, and with it cleared they fall back to
 * the logged-out form. User info comes from a local HttpServer whose address is written into
 * MtopInstance.GATEWAY_SETTING. Main-looper work is run by idle(), and replies from the server
 * thread are awaited with waitUntil. @Before clears both properties and logs out, and @After stops
 * the server, so tests share no login or gateway state.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.newjob.ext.umeng.UmengSocialInitializer;
import com.taobao.newjob.ext.umeng.bean.UMSocialUser;
import com.taobao.newjob.ui.MultiplexWebViewActivity;
import com.taobao.newjob.ui.SettingsActivity;
import com.taobao.newjob.ui.fragments.MyFragment;
import com.taobao.newjob.ui.fragments.NJWVWebViewFragment;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.ComponentBootstrap;
import unnamed.MtopInstance;
import unnamed.ObjectCacheUtil;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Local server answering the info request; it stays null unless startGateway ran, which
     * stopGateway checks.
     */
    private HttpServer gateway;
    /**
     * Decoded request bodies in arrival order; the success test reads the first one to check the
     * user id that was sent.
     */
    private final List<String> requests = new ArrayList<String>();
    /**
     * Host from the latest openMyTab; text() and visible() look views up through it, so they need
     * openMyTab to have run first.
     */
    private NJWVWebViewFragment host;

    @Before
    public void loggedOut() {
        // Without this, an account or gateway left by an earlier test would make login succeed or
        // send requests to a stopped server.
        System.clearProperty(Login.ACCOUNT_SETTING);
        System.clearProperty(MtopInstance.GATEWAY_SETTING);
        // Idling after logout runs whatever the logout posted to the main looper before the test
        // builds its screen.
        Login.logout();
        idle();
    }

    @After
    public void stopGateway() {
        if (gateway != null) {
            // stop(0) closes the server without waiting for open exchanges.
            gateway.stop(0);
        }
    }

    /**
     * Every request on the getmyinfo path gets the same answer. Port 0 lets the OS pick a free
     * port, which is then read back for the property.
     */
    private void startGateway(final String answer) throws Exception {
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/mtop.newjob.user.getmyinfo/1.0/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                // URL-decoding the form-encoded body lets assertions search for plain JSON text
                // such as "userId":"tester".
                requests.add(java.net.URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            }
            byte[] bytes = answer.getBytes("UTF-8");
            // The length must be the UTF-8 byte count, not the char count; with Chinese text they
            // differ (小王 is 2 chars but 6 bytes).
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        gateway.start();
        // Set after start() so the real bound port is known; the request layer reads this property
        // to reach the server.
        System.setProperty(MtopInstance.GATEWAY_SETTING, "http://127.0.0.1:" + gateway.getAddress().getPort());
    }

    private MyFragment openMyTab() {
        // setup() drives the activity through create, start and resume. Idling after the tab click
        // lets the fragment transaction commit before findFragmentById looks in host_container.
        host = Robolectric.buildActivity(NJWVWebViewFragment.class).setup().get();
        host.findViewById(R.id.host_tab_my).performClick();
        idle();
        return (MyFragment) host.getSupportFragmentManager().findFragmentById(R.id.host_container);
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted work runs only when idle() is
        // called; this runs every task that is currently due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Polls at most 250 times, 20 ms apart, which is about 5 seconds, idling each time so
        // callbacks posted from the server thread reach the views. On timeout it returns without
        // failing, and the assertions that follow report the problem.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return host.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Logged-out form: login button and both hint texts shown, nick and income hidden.
     */
    private void assertLoggedOutForm() {
        assertTrue(visible(R.id.myLoginButton));
        assertTrue(visible(R.id.without_login_text_tips));
        assertTrue(visible(R.id.you_may_not_login_text));
        assertFalse(visible(R.id.my_user_nick));
        assertFalse(visible(R.id.my_income_layout));
    }

    @Test
    public void loggedOutLoginButtonShowsSpinnerUntilTheAnswer() {
        openMyTab();
        assertLoggedOutForm();
        // The click shows a progress dialog at once; it is dismissed only when idle() runs the
        // login result, which with no account leaves the logged-out form.
        host.findViewById(R.id.myLoginButton).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        idle();
        assertFalse(spinner.isShowing());
        assertLoggedOutForm();
    }

    @Test
    public void loginSuccessFillsMyInfoFromTheGateway() throws Exception {
        // A SUCCESS answer whose data fields are each expected to land in their own view.
        startGateway("{\"ret\":[\"SUCCESS::调用成功\"],\"data\":{\"nick\":\"小王\",\"employeeId\":\"E1001\","
                + "\"income\":\"1200.00\",\"avatarUrl\":\"http://127.0.0.1/avatar.png\"}}");
        System.setProperty(Login.ACCOUNT_SETTING, "tester");
        MyFragment fragment = openMyTab();
        host.findViewById(R.id.myLoginButton).performClick();
        // The login result switches the form right away, so the nick view is visible but still
        // empty until the gateway reply is applied; waitUntil waits for that text.
        idle();
        assertFalse(visible(R.id.myLoginButton));
        assertTrue(visible(R.id.my_user_nick));
        waitUntil(() -> !text(R.id.my_user_nick).isEmpty());
        // The request carries the logged-in account as userId.
        assertTrue(requests.get(0).contains("\"userId\":\"tester\""));
        assertEquals("小王", text(R.id.my_user_nick));
        assertEquals("E1001", text(R.id.my_employee_id));
        assertEquals("1200.00", text(R.id.my_income));
        // The avatar goes through the image loader singleton, so the test checks the URI being
        // loaded for the fragment's avatarView rather than a drawable.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(fragment.avatarView).startsWith("http://127.0.0.1/avatar.png"));
        // A successful load sets isLogin and caches the user under "tb_comm_user" in
        // "tb_cache_file", the same entry communityLoginBridge seeds and reads.
        assertTrue(ComponentBootstrap.getBoolean("isLogin", false));
        UMSocialUser cached = (UMSocialUser) ObjectCacheUtil.readObjectBy64("tb_comm_user", "tb_cache_file");
        assertEquals("tester", cached.getUserId());
        assertEquals("E1001", cached.getEmployeeId());
    }

    @Test
    public void gatewayErrorKeepsTheFormAndSaysSo() throws Exception {
        // For ret FAIL_BIZ_BUSY::系统繁忙 the expected toast is a fixed prefix followed by the text
        // after "::", i.e. 获取我的信息失败: 系统繁忙.
        startGateway("{\"ret\":[\"FAIL_BIZ_BUSY::系统繁忙\"]}");
        System.setProperty(Login.ACCOUNT_SETTING, "tester");
        openMyTab();
        host.findViewById(R.id.myLoginButton).performClick();
        idle();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("获取我的信息失败: 系统繁忙", ShadowToast.getTextOfLatestToast());
        // On failure the logged-in form stays up with an empty nick, and isLogin remains false.
        assertTrue(visible(R.id.my_user_nick));
        assertEquals("", text(R.id.my_user_nick));
        assertFalse(ComponentBootstrap.getBoolean("isLogin", false));
    }

    @Test
    public void cancelFailureAndLogoutBringBackTheLoggedOutForm() {
        System.setProperty(Login.ACCOUNT_SETTING, "tester");
        openMyTab();
        host.findViewById(R.id.myLoginButton).performClick();
        idle();
        assertFalse(visible(R.id.myLoginButton));
        Login.logout();
        idle();
        assertLoggedOutForm();

        host.findViewById(R.id.myLoginButton).performClick();
        idle();
        // With the account cleared, the login attempt started by the contact row fails and the
        // form falls back to logged out.
        System.clearProperty(Login.ACCOUNT_SETTING);
        host.findViewById(R.id.contact_us_layout).performClick();
        idle();
        assertLoggedOutForm();

        // LoginHelper.login(false) switches the tab to the logged-in form even with no account
        // set; the broadcast below, sent by action name through LocalBroadcastManager, reverts it.
        unnamed.LoginHelper.login(false);
        idle();
        assertFalse(visible(R.id.myLoginButton));
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_FAILED.name()));
        idle();
        assertLoggedOutForm();
    }

    @Test
    public void rowsOpenTheirPages() {
        openMyTab();
        host.findViewById(R.id.my_income_detail).performClick();
        assertEquals("https://www.shop.example/income", nextWebPage());
        host.findViewById(R.id.about_us_layout).performClick();
        assertEquals("https://www.shop.example/about", nextWebPage());
        host.findViewById(R.id.my_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.my_message_layout).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        System.setProperty(Login.ACCOUNT_SETTING, "tester");
        // With an account set but isLogin false, the contact row logs in first, so nothing starts
        // on the click; the service page opens only after idle() runs the login result.
        host.findViewById(R.id.contact_us_layout).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        idle();
        assertEquals("https://www.shop.example/service", nextWebPage());
        // With isLogin true the contact row opens the page at once. The later login(false) starts
        // nothing, so the earlier pending contact request was used up.
        ComponentBootstrap.putBoolean("isLogin", true);
        host.findViewById(R.id.contact_us_layout).performClick();
        assertEquals("https://www.shop.example/service", nextWebPage());
        unnamed.LoginHelper.login(false);
        idle();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private String nextWebPage() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one recorded
        // start.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MultiplexWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void communityLoginBridge() {
        // The community SDK login is expected to work only after UmengSocialInitializer.init().
        // The listener records "code:id/name", or "code:null" when no user is given.
        new UmengSocialInitializer().init();
        final List<String> results = new ArrayList<String>();
        LoginListener listener = (code, user) -> results.add(code + ":" + (user == null ? null : user.id + "/" + user.name));

        UMSocialUser cached = new UMSocialUser();
        cached.setUserId("u1");
        cached.setNick("缓存用户");
        ObjectCacheUtil.saveObjectBy64("tb_comm_user", "tb_cache_file", cached);
        // With isLogin true, login answers at once from the cached user with code 200, so no idle
        // is needed.
        ComponentBootstrap.putBoolean("isLogin", true);
        CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).login(listener);
        assertEquals("[200:u1/缓存用户]", results.toString());

        // With isLogin false and an account set, login goes through the login flow and, after
        // idle, answers with a user whose id and name are both the account.
        ComponentBootstrap.putBoolean("isLogin", false);
        System.setProperty(Login.ACCOUNT_SETTING, "tester");
        CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).login(listener);
        idle();
        assertEquals("[200:u1/缓存用户, 200:tester/tester]", results.toString());

        // Logout clears isLogin, the login session and the cached user, and answers 200 with a
        // null user.
        ComponentBootstrap.putBoolean("isLogin", true);
        CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).logout(listener);
        assertFalse(ComponentBootstrap.getBoolean("isLogin", true));
        assertFalse(Login.checkSessionValid());
        assertNull(ObjectCacheUtil.readObjectBy64("tb_comm_user", "tb_cache_file"));
        assertEquals("200:null", results.get(2));
    }

    @Test
    public void communityLoginAnswersTheLatestCaller() {
        new UmengSocialInitializer().init();
        final List<String> results = new ArrayList<String>();
        // The first login has no account to succeed with. After the account is set, only the
        // second listener is answered, so a newer login request replaces the older one.
        CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).login((code, user) -> results.add("first"));
        idle();
        System.setProperty(Login.ACCOUNT_SETTING, "tester");
        CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).login((code, user) -> results.add("second:" + user.id));
        idle();
        assertEquals("[second:tester]", results.toString());
    }
}
