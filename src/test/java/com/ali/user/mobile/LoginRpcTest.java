/*
 * Tests the login RPC layer against a LoginGateway, on a worker thread, under Robolectric. Gateway
 * URLs come from system properties and the data provider. With no provider, calls use the GW
 * setting, fetch an RSA key, and go encrypted. With AlipayAppProvider they go to GW_ALIPAY as
 * plain JSON. The tests cover gateway choice by environment, unit-gateway headers, how gateway and
 * HTTP errors become RpcException, retry by IP when a host can't be reached, interceptor
 * extParams, reply charsets, and a failure before any key has been fetched. Each test rebuilds the
 * gateway and clears the global settings first.
 */
package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.app.config.LoginDNS;
import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.login.dataprovider.AlipayAppProvider;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.rpc.OperationType;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.rpc.RpcFactory;
import com.ali.user.mobile.rpc.RpcInterceptor;
import com.ali.user.mobile.rpc.RpcManager;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.sms.service.impl.ClientSMSServiceImpl;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.rpc.SmsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class LoginRpcTest {

    private LoginGateway gateway;

    @Before
    public void start() throws Exception {
        // A fresh server and port per test; only the RSA key pair is shared between gateways.
        gateway = new LoginGateway();
        DataProviderFactory.setDataProvider(null);
        GWUrlSetting.setTbUnitGw("");
        // Gateway URLs and the per-host DNS override are read from system properties, which would
        // leak between tests if left set.
        for (String setting : new String[]{GWUrlSetting.GW, GWUrlSetting.GW_PRE, GWUrlSetting.GW_DEV,
                GWUrlSetting.GW_ALIPAY, "newjob.login.dns.gw.online.example"}) {
            System.clearProperty(setting);
        }
    }

    @After
    public void stop() {
        gateway.stop();
        DataProviderFactory.setDataProvider(null);
        GWUrlSetting.setTbUnitGw("");
    }

    /** RPC calls are refused on the main thread: run them on a worker. */
    private static <T> T call(Callable<T> c) throws Exception {
        try {
            // The cause is rethrown, so tests catch RpcException directly instead of
            // ExecutionException.
            return Executors.newSingleThreadExecutor().submit(c).get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void typedCallGoesSecuredToTheTaobaoGateway() throws Exception {
        System.setProperty(GWUrlSetting.GW, gateway.url());
        gateway.answers.put("ali.user.gw.sms.send", data -> LoginGateway.ok("{\"success\":true,\"code\":\"ok\"}"));
        // No provider is set, so the call uses the GW property and the secured path.
        SmsGwRes res = call(() -> new ClientSMSServiceImpl().sendSms("tk", "13800000000", "register"));
        assertTrue(res.success);
        assertEquals("ok", res.code);
        // the key came in plain JSON, the call itself encrypted
        assertEquals("false", gateway.requests.get(0).get("secured"));
        assertEquals("alipay.client.getRSAKey", gateway.requests.get(0).get("operationType"));
        // The key fetch comes first, so the SMS call is the last request recorded.
        java.util.Map<String, String> sent = gateway.requests.get(gateway.requests.size() - 1);
        assertEquals("true", sent.get("secured"));
        assertTrue(sent.get("requestData"), sent.get("requestData").contains("\"mobile\":\"13800000000\""));
    }

    @Test
    public void servicesSendVerifyBindAndRegisterOverPlainJson() throws Exception {
        // This provider routes to GW_ALIPAY, and every request in this test must arrive unsecured.
        DataProviderFactory.setDataProvider(new AlipayAppProvider());
        System.setProperty(GWUrlSetting.GW_ALIPAY, gateway.url());
        gateway.answers.put("ali.user.gw.sms.send", data -> LoginGateway.ok("{\"success\":true}"));
        gateway.answers.put("ali.user.gw.sms.verify", data -> LoginGateway.ok(
                "{\"success\":" + data.contains("\"ackCode\":\"1234\"") + ",\"msg\":\"checked\"}"));
        gateway.answers.put("ali.user.gw.bindingAccount", data -> LoginGateway.ok(
                "{\"success\":" + data.contains("\"account\":\"a@b.example\"") + "}"));
        gateway.answers.put("ali.user.gw.register.verifySmsAndMobileStatus", data -> LoginGateway.ok(
                "{\"resultStatus\":3006,\"token\":\"t2\",\"actionType\":\"H5\"}"));

        assertTrue(call(() -> new ClientSMSServiceImpl().sendSms("tk", "13800000000", "register")).success);
        SmsGwRes verified = call(() -> new ClientSMSServiceImpl().verifySms("13800000000", "1234"));
        assertTrue(verified.success);
        assertEquals("checked", verified.msg);
        assertFalse(call(() -> new ClientSMSServiceImpl().verifySms("13800000000", "9999")).success);
        AccountBindRes bound = call(() -> new UserLoginServiceImpl().bindingAccount("a@b.example", "pw"));
        assertTrue(bound.success);
        RegStatusRes status = call(() -> new UserRegisterServiceImpl().verifySMSandMobileStatus("t1", "1234", "{}", "{}"));
        // A business resultStatus such as 3006 inside the result comes back to the caller instead
        // of raising an error.
        assertEquals(3006, status.resultStatus);
        assertEquals("H5", status.actionType);
        for (java.util.Map<String, String> request : gateway.requests) {
            assertEquals("false", request.get("secured"));
        }
        // Request order: 0 send, 1 and 2 verify, 3 bind, 4 register. No key fetch happens on the
        // plain path, so index 4 is the register call, carrying the SMS code.
        assertTrue(gateway.requests.get(4).get("requestData").contains("\"smsCode\":\"1234\""));
    }

    @Test
    public void theEnvironmentPicksItsGatewayAndAReplyNamesTheUnitGateway() throws Exception {
        // envType 2 makes the client use GW_PRE; GW points at a port that is not this gateway's,
        // so success proves the choice.
        DataProviderFactory.setDataProvider(new DataProvider() {{ envType = 2; }});
        System.setProperty(GWUrlSetting.GW, "http://gw.online.example:1/gw");
        System.setProperty(GWUrlSetting.GW_PRE, gateway.url());
        gateway.answers.put("ali.user.gw.sms.verify", data -> LoginGateway.ok("{\"success\":true}"));
        // The header value is URL-encoded; getTbUnitGw must return it decoded.
        gateway.replyHeaders.put("x-unit-location", "http%3A%2F%2Fgw.unit.example%2Fgw");
        assertTrue(call(() -> new ClientSMSServiceImpl().verifySms("13800000000", "1")).success);
        assertEquals("true", gateway.requests.get(gateway.requests.size() - 1).get("secured"));
        assertEquals("http://gw.unit.example/gw", GWUrlSetting.getTbUnitGw());
        // With no unit deployment, readGWUrl still gives the environment's gateway.
        assertEquals(gateway.url(), GWUrlSetting.readGWUrl());
        DataProviderFactory.setDataProvider(new DataProvider() {{ unitDeploy = true; }});
        // Once unitDeploy is true, readGWUrl switches to the unit gateway taken from the header.
        assertEquals("http://gw.unit.example/gw", GWUrlSetting.readGWUrl());
        assertEquals("gw.unit.example", LoginDNS.getCurrentEnvDomain());
    }

    @Test
    public void gatewayErrorsBecomeRpcExceptionsAndOnlyNetworkFailuresRetryByIp() throws Exception {
        DataProviderFactory.setDataProvider(new AlipayAppProvider());
        // gateway status: no retry
        System.setProperty(GWUrlSetting.GW_ALIPAY, gateway.url());
        try {
            // No answer is registered, so the gateway replies with resultStatus 404, which becomes
            // the exception's code along with the operation type.
            call(() -> RpcManager.getDefaultManager().getRpcProxy(SmsService.class).sendSms(null));
            fail();
        } catch (RpcException e) {
            assertEquals(404, e.getCode());
            assertEquals("ali.user.gw.sms.send", e.getOperationType());
        }
        // HTTP status: no retry either
        gateway.status = 500;
        try {
            call(() -> RpcManager.getDefaultManager().getRpcProxy(SmsService.class).sendSms(null));
            fail();
        } catch (RpcException e) {
            // An HTTP 500 surfaces as code 500.
            assertEquals(500, e.getCode());
        }
        // One request per failed call shows that neither failure was retried.
        assertEquals(2, gateway.requests.size());
        // the gateway's host can't be reached: the call goes again to the IP its setting gives
        gateway.status = 200;
        gateway.answers.put("ali.user.gw.sms.send", data -> LoginGateway.ok("{\"success\":true}"));
        // The URL now names a host that cannot be reached, and the DNS property maps it to
        // 127.0.0.1. The retry reaches the same server, which raises the count to three.
        System.setProperty(GWUrlSetting.GW_ALIPAY, "http://gw.online.example:" + gateway.port() + "/gw");
        System.setProperty("newjob.login.dns.gw.online.example", "127.0.0.1");
        assertTrue(call(() -> RpcManager.getDefaultManager().getRpcProxy(SmsService.class).sendSms(null)).success);
        assertEquals(3, gateway.requests.size());
    }

    @Test
    public void extParamsFromAnInterceptorGoWithTheCallAndItsRetryByIp() throws Exception {
        gateway.answers.put("ali.user.gw.sms.send", data -> LoginGateway.ok("{\"success\":true}"));
        RpcManager.getDefaultManager().addRpcInterceptor(OperationType.class, new RpcInterceptor() {
            @Override
            public boolean preHandle(Object proxy, ThreadLocal<Object> retValue, Class<?> clazz, Method method, Object[] args,
                                     Annotation annotation, ThreadLocal<Map<String, Object>> extParams, RpcFactory rpcFactory) {
                // The interceptor puts the sign map in the call's extParams; it reaches the
                // gateway as the extParam form field in JSON.
                extParams.set(Collections.singletonMap("sign", "s1"));
                return true;
            }

            @Override
            public boolean postHandle(Object proxy, ThreadLocal<Object> retValue, Class<?> clazz, Method method, Object[] args,
                                      Annotation annotation, RpcFactory rpcFactory) {
                return true;
            }
        });
        try {
            System.setProperty(GWUrlSetting.GW, gateway.url());
            assertTrue(call(() -> new ClientSMSServiceImpl().sendSms("tk", "13800000000", "register")).success);
            assertEquals("{\"sign\":\"s1\"}", gateway.requests.get(gateway.requests.size() - 1).get("extParam"));
            DataProviderFactory.setDataProvider(new AlipayAppProvider());
            System.setProperty(GWUrlSetting.GW_ALIPAY, "http://gw.online.example:" + gateway.port() + "/gw");
            System.setProperty("newjob.login.dns.gw.online.example", "127.0.0.1");
            // The second call goes plain and needs the retry by IP; the same extParam must be
            // present on the request that arrived.
            assertTrue(call(() -> new ClientSMSServiceImpl().sendSms("tk", "13800000000", "register")).success);
            assertEquals("{\"sign\":\"s1\"}", gateway.requests.get(gateway.requests.size() - 1).get("extParam"));
        } finally {
            // The interceptor is registered on the shared default manager, so it is replaced with
            // null even when an assertion fails.
            RpcManager.getDefaultManager().addRpcInterceptor(OperationType.class, null);
        }
    }

    @Test
    public void aReplyIsReadInTheCharsetItNames() throws Exception {
        DataProviderFactory.setDataProvider(new AlipayAppProvider());
        System.setProperty(GWUrlSetting.GW_ALIPAY, gateway.url());
        // The reply is encoded in GBK and labelled GBK, so the message survives only if the client
        // decodes with the charset the header names.
        gateway.charset = "GBK";
        gateway.answers.put("ali.user.gw.sms.verify", data -> LoginGateway.ok("{\"success\":false,\"msg\":\"验证码错误\"}"));
        assertEquals("验证码错误", call(() -> new ClientSMSServiceImpl().verifySms("13800000000", "1")).msg);
    }

    @Test
    public void aSecuredCallWhileTheGatewayIsDownBeforeAnyKeyThrows() throws Exception {
        // The cached public key is static; clearing it forces the next secured call to fetch a key
        // first.
        java.lang.reflect.Field key = RSAKey.class.getDeclaredField("sRsaPubkey");
        key.setAccessible(true);
        key.set(null, null);
        gateway.stop();
        System.setProperty(GWUrlSetting.GW, gateway.url());
        try {
            call(() -> new UserLoginServiceImpl().bindingAccount("a@b.example", "pw"));
            fail();
        } catch (RpcException e) {
            // With the gateway stopped, the key fetch cannot connect, and the call fails with code
            // 0.
            assertEquals(0, e.getCode());
        }
    }
}
