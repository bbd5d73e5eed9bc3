/*
 * Stand-in for the sign-in service, which can't be had. It keeps the ttid, app version and
 * environment it is started with and starts the login SDK's risk data (RDSWraper); it holds one
 * in-memory session and signs in the local account that the system property "newjob.login.account"
 * names; each login call ends in one LoginAction broadcast.
 */
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.login.data.RDSWraper;
import com.taobao.login4android.biz.LoginDataModel;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.UUID;

public class Login {

    public static final String ACCOUNT_SETTING = "newjob.login.account";

    private static final long SESSION_MILLIS = 24L * 60 * 60 * 1000;

    private static Context sContext;
    private static LoginDataModel sSession;
    private static String sTtid;
    private static String sAppVersion;
    private static int sEnvType;

    public static void init(Context context, String ttid, String appVersion, int envType) {
        sContext = context.getApplicationContext();
        sTtid = ttid;
        sAppVersion = appVersion;
        sEnvType = envType;
        RDSWraper.initSO(sContext);
    }

    public static String getTtid() {
        return sTtid;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    /** 0 and 1 dev, 2 pre, anything else online. */
    public static int getEnvType() {
        return sEnvType;
    }

    /**
     * With showUI, signs in the configured account (cancel when none is set); without, succeeds only
     * on a valid session.
     */
    public static void login(Context context, boolean showUI) {
        sContext = context.getApplicationContext();
        LoginAction result;
        if (showUI) {
            String account = System.getProperty(ACCOUNT_SETTING);
            if (account == null || account.isEmpty()) {
                result = LoginAction.NOTIFY_LOGIN_CANCEL;
            } else {
                LoginDataModel session = new LoginDataModel();
                session.userId = account;
                session.nick = account;
                session.sid = UUID.randomUUID().toString();
                session.logintime = System.currentTimeMillis();
                session.expires = session.logintime + SESSION_MILLIS;
                sSession = session;
                result = LoginAction.NOTIFY_LOGIN_SUCCESS;
            }
        } else {
            result = checkSessionValid() ? LoginAction.NOTIFY_LOGIN_SUCCESS : LoginAction.NOTIFY_LOGIN_FAILED;
        }
        notify(result);
    }

    public static boolean checkSessionValid() {
        LoginDataModel session = sSession;
        return session != null && session.expires > System.currentTimeMillis();
    }

    public static String getUserId() {
        return sSession == null ? null : sSession.userId;
    }

    public static String getSid() {
        return sSession == null ? null : sSession.sid;
    }

    public static String getNick() {
        return sSession == null ? null : sSession.nick;
    }

    public static String getHeadPicLink() {
        return sSession == null ? null : sSession.headPicLink;
    }

    /** The local session carries no cookies. */
    public static void refreshCookies() {
    }

    public static void logout() {
        sSession = null;
        notify(LoginAction.NOTIFY_LOGOUT);
    }

    private static void notify(LoginAction action) {
        if (sContext != null) {
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(new Intent(action.name()));
        }
    }
}
