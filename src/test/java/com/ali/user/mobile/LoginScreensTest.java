/*
 * Drives the login SDK's Android screens with Robolectric against a LoginGateway that the GW
 * property points to. Each test registers gateway answers, opens an activity, acts on its views,
 * and then polls with waitUntil. Polling is needed because the RPC runs on a worker thread while
 * results are posted to the main looper. Checks read the requests the gateway recorded, shadow
 * toasts and dialogs, started intents, and the analytics hits recorded by the default tracker. The
 * tests cover account binding, the SMS code screen, the registration SMS flow and its failures,
 * and the web page's URL handling.
 */
package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.account.bind.AlipayAccountBindActivity;
import com.ali.user.mobile.account.bind.AlipayUserBindActivity;
import com.ali.user.mobile.account.bind.TaobaoAccountBindActivity;
import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.register.ui.AliUserRegisterSMSActivity;
import com.ali.user.mobile.register.ui.AliUserRegisterSetLoginPassword;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.ui.SMSBizActivity;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.HtmlActivity;
import com.ali.user.mobile.webview.WebConstant;
import com.ali.user.mobile.webview.WindVaneWebView;
import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The login SDK screens against a gateway on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * The number used as the SMS target throughout, checked again in subtitles, requests and
     * intents.
     */
    private static final String PHONE = "13800000000";
    private LoginGateway gateway;

    @Before
    public void start() throws Exception {
        // Hits accumulate on the shared tracker, so they are cleared so that hit() sees only this
        // test's events.
        UTAnalytics.getInstance().getDefaultTracker().getSentHits().clear();
        gateway = new LoginGateway();
        DataProviderFactory.setDataProvider(null);
        // No provider is set, so the screens' calls use GW and go secured through this gateway.
        System.setProperty(GWUrlSetting.GW, gateway.url());
    }

    @After
    public void stop() {
        // The property is global to the JVM and is removed before the next test.
        System.clearProperty(GWUrlSetting.GW);
        gateway.stop();
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
        // that results posted from worker threads get handled.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the polling window.
        assertTrue(done.getAsBoolean());
    }

    private boolean called(String operation) {
        // The gateway thread may be adding at the same time, so reads take the same lock it uses.
        synchronized (gateway.requests) {
            for (Map<String, String> request : gateway.requests) {
                if (operation.equals(request.get("operationType"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the requestData of the earliest request for the operation, or null when none was
     * made.
     */
    private String data(String operation) {
        synchronized (gateway.requests) {
            for (Map<String, String> request : gateway.requests) {
                if (operation.equals(request.get("operationType"))) {
                    return request.get("requestData");
                }
            }
        }
        return null;
    }

    private static EditText input(Activity screen, int id) {
        // Each field is an AUInputBox wrapper; typing goes to its inner EditText.
        return ((AUInputBox) screen.findViewById(id)).getEtContent();
    }

    private static boolean progressShown() {
        // True only while the most recent progress dialog is on screen; it is false before any
        // dialog appears.
        return ShadowProgressDialog.getLatestDialog() != null && ShadowProgressDialog.getLatestDialog().isShowing();
    }

    private static boolean hit(String eventName) {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        for (Map<String, String> hit : hits) {
            // Some events name themselves in eventName and others in result, so both keys are
            // checked.
            if (eventName.equals(hit.get("eventName")) || eventName.equals(hit.get("result"))) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and its start-up calls have run.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void accountBinding() throws Exception {
        // Only the password "pw" succeeds; any other gets resultStatus 2000, whose tips text the
        // screen shows as a toast.
        gateway.answers.put("ali.user.gw.bindingAccount", data -> data.contains("\"password\":\"pw\"")
                ? LoginGateway.ok("{\"success\":true}") : "{\"resultStatus\":2000,\"tips\":\"账户或密码错误\"}");
        AlipayAccountBindActivity bind = open(AlipayAccountBindActivity.class, new Intent());
        Button confirm = (Button) bind.findViewById(R.id.bindConfirm);
        // Confirm stays disabled until both account and password hold text.
        assertFalse(confirm.isEnabled());
        input(bind, R.id.alipayAccountInput).setText("a@b.example");
        assertFalse(confirm.isEnabled());
        input(bind, R.id.alipayPasswordInput).setText("pw");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The progress dialog is up right after the click, before the worker's reply arrives.
        assertTrue(progressShown());
        waitUntil(() -> called("ali.user.gw.bindingAccount") && !progressShown());
        assertTrue(data("ali.user.gw.bindingAccount").contains("\"account\":\"a@b.example\""));
        input(bind, R.id.alipayPasswordInput).setText("wrong");
        confirm.performClick();
        waitUntil(() -> "账户或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind also takes the progress dialog down.
        assertFalse(progressShown());

        // the standalone twin binds off the main thread too
        AlipayUserBindActivity twin = open(AlipayUserBindActivity.class, new Intent());
        Button twinConfirm = (Button) twin.findViewById(R.id.bindConfirm);
        input(twin, R.id.alipayAccountInput).setText("c@d.example");
        assertFalse(twinConfirm.isEnabled());
        input(twin, R.id.alipayPasswordInput).setText("wrong");
        assertTrue(twinConfirm.isEnabled());
        // The same toast text is already the latest one from the first screen, so it is reset;
        // otherwise the wait below would pass at once.
        ShadowToast.reset();
        twinConfirm.performClick();
        waitUntil(() -> "账户或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The last request recorded comes from the second screen, carrying its own account.
        assertTrue(gateway.requests.get(gateway.requests.size() - 1).get("requestData").contains("\"account\":\"c@d.example\""));

        // the form-only screen's confirm does nothing
        int requests = gateway.requests.size();
        TaobaoAccountBindActivity form = open(TaobaoAccountBindActivity.class, new Intent());
        Button formConfirm = (Button) form.findViewById(R.id.bindConfirm);
        input(form, R.id.alipayAccountInput).setText("tb");
        input(form, R.id.alipayPasswordInput).setText("pw");
        assertTrue(formConfirm.isEnabled());
        formConfirm.performClick();
        // The request count is unchanged, so this screen's confirm made no call.
        assertEquals(requests, gateway.requests.size());
    }

    @Test
    public void smsCodeScreen() throws Exception {
        gateway.answers.put("ali.user.gw.sms.send", data -> LoginGateway.ok("{\"success\":true}"));
        gateway.answers.put("ali.user.gw.sms.verify", data -> LoginGateway.ok("{\"success\":true}"));
        SMSBizActivity sms = open(SMSBizActivity.class, new Intent().putExtra("mobileForSms", PHONE));
        // The subtitle is built from the mobileForSms extra.
        assertEquals("验证码已发送至 " + PHONE, ((TextView) sms.findViewById(R.id.smsForMobile)).getText().toString());
        Button send = (Button) sms.findViewById(R.id.checkCodeSendButton);
        // Opening the screen sends the SMS on its own; success shows the countdown text and
        // disables the button.
        waitUntil(() -> send.getText().toString().equals("60秒后重发"));
        assertTrue(data("ali.user.gw.sms.send").contains("\"mobile\":\"" + PHONE + "\""));
        assertFalse(send.isEnabled());
        // Advancing the looper clock by 61 seconds runs the countdown out and re-enables the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        // Cleared so that called() below sees only the manual resend.
        gateway.requests.clear();
        send.performClick();
        waitUntil(() -> called("ali.user.gw.sms.send") && !send.isEnabled() && !progressShown());

        Button next = (Button) sms.findViewById(R.id.nextStep);
        // Next is disabled until a code has been typed.
        assertFalse(next.isEnabled());
        ((AUInputBox) sms.findViewById(R.id.checkCodeInput)).getEtContent().setText("1234");
        assertTrue(next.isEnabled());
        next.performClick();
        waitUntil(() -> called("ali.user.gw.sms.verify") && !progressShown());
        // The verify request carries both the code typed and the number from the extra.
        assertTrue(data("ali.user.gw.sms.verify").contains("\"ackCode\":\"1234\""));
        assertTrue(data("ali.user.gw.sms.verify").contains("\"mobile\":\"" + PHONE + "\""));
        // A successful check records the cost event and no failure event.
        assertTrue(hit("Event_PhoneMsgAuthSCost"));
        assertFalse(hit("Event_PhoneMsgAuthFail"));
    }

    @Test
    public void smsSendAndVerifyFailures() throws Exception {
        // a refused send lets the user send again at once and is reported; a refused check too
        gateway.answers.put("ali.user.gw.sms.send", data -> LoginGateway.ok("{\"success\":false,\"code\":\"LIMIT\"}"));
        gateway.answers.put("ali.user.gw.sms.verify", data -> LoginGateway.ok("{\"success\":false,\"code\":\"WRONG\"}"));
        SMSBizActivity sms = open(SMSBizActivity.class, new Intent().putExtra("mobileForSms", PHONE));
        Button send = (Button) sms.findViewById(R.id.checkCodeSendButton);
        // A refused send is reported as a failure event and does not start the countdown.
        waitUntil(() -> hit("Event_PhoneMsgGetFail"));
        assertTrue(send.isEnabled());
        // The button is enabled again right away, with the resend text.
        assertEquals("重新发送", send.getText().toString());
        ((AUInputBox) sms.findViewById(R.id.checkCodeInput)).getEtContent().setText("1");
        sms.findViewById(R.id.nextStep).performClick();
        waitUntil(() -> hit("Event_PhoneMsgAuthFail"));

        // gateway unreachable: the network error is shown and the send can be tried again
        gateway.stop();
        SMSBizActivity offline = open(SMSBizActivity.class, new Intent().putExtra("mobileForSms", PHONE));
        Button offlineSend = (Button) offline.findViewById(R.id.checkCodeSendButton);
        // When the connection fails, the screen shows the network error toast.
        waitUntil(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The button comes back enabled, and no progress dialog is left, so the user can retry.
        waitUntil(offlineSend::isEnabled);
        assertFalse(progressShown());
    }

    @Test
    public void registrationSms() throws Exception {
        gateway.answers.put("ali.user.gw.sms.send", data -> LoginGateway.ok("{\"success\":true}"));
        // Code 1234 yields status 3006 with a new token; anything else yields 3001 with a memo
        // message.
        gateway.answers.put("ali.user.gw.register.verifySmsAndMobileStatus", data -> LoginGateway.ok(
                data.contains("\"smsCode\":\"1234\"") ? "{\"resultStatus\":3006,\"token\":\"t2\"}"
                        : "{\"resultStatus\":3001,\"memo\":\"验证码错误\"}"));
        AliUserRegisterSMSActivity register = open(AliUserRegisterSMSActivity.class,
                new Intent().putExtra("token", "t1").putExtra("mobileForSms", PHONE));
        // Opening the screen sets the analytics page name.
        assertEquals("Page_InputPhoneMsg", UTAnalytics.getInstance().getDefaultTracker().getCurrentPageName());
        waitUntil(() -> called("ali.user.gw.sms.send") && !progressShown());
        String sent = data("ali.user.gw.sms.send");
        // The automatic send carries the token from the intent and the register type.
        assertTrue(sent, sent.contains("\"token\":\"t1\"") && sent.contains("\"type\":\"register\""));

        // The title bar's right button opens the help page in WindVaneWebView, with a URL naming
        // this step.
        register.findViewById(R.id.titleBarRight).performClick();
        Intent help = shadowOf(register).getNextStartedActivity();
        assertEquals(WindVaneWebView.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra(WebConstant.WEBURL).contains("n_registration_phonecheckcode"));

        ((AUInputBox) register.findViewById(R.id.checkCodeInput)).getEtContent().setText("1234");
        waitUntil(() -> RDSWraper.getRdsData(register) != null); // the app's start has started the risk SDK
        register.findViewById(R.id.nextStep).performClick();
        // Moving on happens after the worker's reply, so the test waits for the started intent.
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent setPassword = shadowOf(register).getNextStartedActivity();
        assertEquals(AliUserRegisterSetLoginPassword.class.getName(), setPassword.getComponent().getClassName());
        // The next screen receives the token from the reply, t2, not the one it started with,
        // along with the number as mobileno.
        assertEquals("t2", setPassword.getStringExtra("token"));
        assertEquals(PHONE, setPassword.getStringExtra("mobileno"));
        assertTrue(data("ali.user.gw.register.verifySmsAndMobileStatus").contains("\"token\":\"t1\""));
        // The check sends the original token and an environment JSON field along with the code.
        assertTrue(data("ali.user.gw.register.verifySmsAndMobileStatus").contains("\"alipayEnvJson\":"));
        assertTrue(hit("success"));
        AliUserRegisterSetLoginPassword next = open(AliUserRegisterSetLoginPassword.class, setPassword);
        // The password screen shows the number handed to it.
        assertEquals(PHONE, ((TextView) next.findViewById(R.id.registerMobile)).getText().toString());
    }

    @Test
    public void registrationFailures() throws Exception {
        // With actionType POPUP, a refused send shows both the msg as a toast and an alert dialog.
        gateway.answers.put("ali.user.gw.sms.send", data -> LoginGateway.ok(
                "{\"success\":false,\"code\":\"LIMIT\",\"msg\":\"发送太频繁\",\"actionType\":\"POPUP\"}"));
        gateway.answers.put("ali.user.gw.register.verifySmsAndMobileStatus", data -> LoginGateway.ok(
                data.contains("\"smsCode\":\"5\"") ? "{\"resultStatus\":3008,\"actionType\":\"H5\",\"token\":\"t3\","
                        + "\"h5Url\":\"https://reg.example/h5\"}" : "{\"resultStatus\":3001,\"memo\":\"验证码错误\"}"));
        AliUserRegisterSMSActivity register = open(AliUserRegisterSMSActivity.class,
                new Intent().putExtra("token", "t1").putExtra("mobileForSms", PHONE));
        Button send = (Button) register.findViewById(R.id.checkCodeSendButton);
        // The wait ends once the dialog exists and the send button is usable again.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && send.isEnabled());
        assertEquals("发送太频繁", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        EditText code = ((AUInputBox) register.findViewById(R.id.checkCodeInput)).getEtContent();
        code.setText("9");
        register.findViewById(R.id.nextStep).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Sending the next request dismisses the dialog left from the refused send.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(hit("fail"));
        // A 3001 reply shows the memo and a fail hit and opens no other screen.
        assertNull(shadowOf(register).peekNextStartedActivity());

        code.setText("5");
        // Code 5 yields 3008 with actionType H5, which opens the registration web screen with the
        // reply's token.
        register.findViewById(R.id.nextStep).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent h5 = shadowOf(register).getNextStartedActivity();
        assertEquals(AliUserRegisterWebview.class.getName(), h5.getComponent().getClassName());
        assertEquals("t3", h5.getStringExtra("token"));
        WebView page = webView(open(AliUserRegisterWebview.class, h5));
        // That screen loads the h5Url from the reply.
        assertEquals("https://reg.example/h5", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void registrationFailuresWithoutAnAppId() throws Exception {
        // The same failures are replayed with a provider whose app id is null; the screen must
        // still report them.
        DataProviderFactory.setDataProvider(new TaobaoAppProvider() {
            @Override
            public String getAppId() {
                return null;
            }
        });
        gateway.answers.put("ali.user.gw.sms.send", data -> LoginGateway.ok(
                "{\"success\":false,\"code\":\"LIMIT\",\"msg\":\"发送太频繁\"}"));
        gateway.answers.put("ali.user.gw.register.verifySmsAndMobileStatus", data -> LoginGateway.ok(
                "{\"resultStatus\":3001,\"memo\":\"验证码错误\"}"));
        AliUserRegisterSMSActivity register = open(AliUserRegisterSMSActivity.class,
                new Intent().putExtra("token", "t1").putExtra("mobileForSms", PHONE));
        Button send = (Button) register.findViewById(R.id.checkCodeSendButton);
        waitUntil(() -> hit("Event_PhoneMsgGetFail") && send.isEnabled());
        ((AUInputBox) register.findViewById(R.id.checkCodeInput)).getEtContent().setText("9");
        register.findViewById(R.id.nextStep).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static WebView webView(Activity page) {
        // The page's WebView is the first child of its container layout.
        return (WebView) ((ViewGroup) page.findViewById(R.id.relativeLayout_windvane)).getChildAt(0);
    }

    private static boolean override(WebView view, String url) {
        // Calls the client's URL hook directly, as the WebView would for a link the page follows.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void windVanePage() {
        WindVaneWebView page = open(WindVaneWebView.class, new Intent().putExtra(WebConstant.WEBURL, "https://m.example/a"));
        WebView view = webView(page);
        // The page loads the URL given under WEBURL.
        assertEquals("https://m.example/a", shadowOf(view).getLastLoadedUrl());
        // An ordinary link is handled by loading it into the same view.
        assertTrue(override(view, "https://m.example/next?x=1"));
        assertEquals("https://m.example/next?x=1", shadowOf(view).getLastLoadedUrl());
        // A link with aliusersdkwindvane=closeW finishes the page with result 720 and returns the
        // full URL under "windvane".
        assertTrue(override(view, "https://m.example/done?aliusersdkwindvane=closeW"));
        assertTrue(page.isFinishing());
        assertEquals(720, shadowOf(page).getResultCode());
        assertEquals("https://m.example/done?aliusersdkwindvane=closeW", shadowOf(page).getResultIntent().getStringExtra("windvane"));
    }

    @Test
    public void onlyTheCallbackAddressIsTheBridge() {
        Intent start = new Intent().putExtra(WebConstant.WEBURL, "https://m.example/a").putExtra("securityId", "sid");
        WindVaneWebView page = open(WindVaneWebView.class, start);
        WebView view = webView(page);
        // Each link differs from the bridge callback address used in windVanePageBranches by path,
        // scheme or host, and none of them may close the page.
        for (String link : new String[]{"https://www.bridge.example/?action=quit", "http://bridge.example/webviewbridge",
                "https://www.bridge.example/webview"}) {
            override(view, link);
            assertFalse(link, page.isFinishing());
        }
    }

    @Test
    public void windVanePageBranches() {
        Intent start = new Intent().putExtra(WebConstant.WEBURL, "https://m.example/a").putExtra("securityId", "sid");
        WindVaneWebView bridge = open(WindVaneWebView.class, start);
        // A quit action on the callback address returns OPEN_WEB_RESCODE, with the token
        // URL-decoded from "a%20b" and the securityId copied from the starting intent.
        assertTrue(override(webView(bridge), "https://www.bridge.example/webviewbridge?action=quit&token=a%20b"));
        assertEquals(WebConstant.OPEN_WEB_RESCODE, shadowOf(bridge).getResultCode());
        assertEquals("a b", shadowOf(bridge).getResultIntent().getStringExtra("token"));
        assertEquals("sid", shadowOf(bridge).getResultIntent().getStringExtra("securityId"));
        assertTrue(bridge.isFinishing());

        WindVaneWebView page = open(WindVaneWebView.class, new Intent(start));
        WebView view = webView(page);
        // Any other action on the callback address is left to the WebView, and the page stays
        // open.
        assertFalse(override(view, "https://www.bridge.example/webviewbridge?action=other"));
        assertFalse(page.isFinishing());
        // An sms: link is handed out as an ACTION_SENDTO intent.
        assertTrue(override(view, "sms:10086"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        // A link with havana_mobile_reg_otherWebView=true opens in HtmlActivity, with the full URL
        // passed on, while this page stays open.
        assertTrue(override(view, "https://m.example/out?havana_mobile_reg_otherWebView=true"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), out.getComponent().getClassName());
        assertEquals("https://m.example/out?havana_mobile_reg_otherWebView=true", out.getStringExtra(HtmlActivity.URL));
        assertNotNull(open(HtmlActivity.class, out));
        assertFalse(page.isFinishing());
        // closeAll finishes with result 721.
        assertTrue(override(view, "https://m.example/x?aliusersdkwindvane=closeAll"));
        assertEquals(721, shadowOf(page).getResultCode());

        WindVaneWebView back = open(WindVaneWebView.class, new Intent(start));
        // The back key is consumed, and the page finishes as cancelled.
        assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
        WindVaneWebView titleBack = open(WindVaneWebView.class, new Intent(start));
        // The title bar's back button finishes the page too.
        titleBack.findViewById(R.id.titleBarBack).performClick();
        assertTrue(titleBack.isFinishing());
    }
}
