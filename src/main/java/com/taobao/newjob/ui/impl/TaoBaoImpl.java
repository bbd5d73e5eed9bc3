/*
 * Connects community login to the Taobao login SDK. onLogin first tries a user cached in an object
 * file behind the "isLogin" preference, completing the listener at once; otherwise it starts a
 * Taobao login and waits for the success broadcast, which builds the user from the current Login
 * values. The pending flag and the stored listener are shared between onLogin and the receiver.
 * onLogout clears the preference, session and cache and unregisters the receiver.
 */
package com.taobao.newjob.ui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.newjob.ext.umeng.bean.UMSocialUser;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;

import unnamed.LoginHelper;
import unnamed.LogUtil;
import unnamed.ObjectCacheUtil;
import unnamed.PreferenceUtil;

/**
 * Description: 淘宝登录
 */
public class TaoBaoImpl extends AbsLoginImpl {

    static final String tag = TaoBaoImpl.class.getName();
    
    /**
     * 是否是正在登录
     */
    boolean loginPending = false;
    
    /**
     * 淘宝操作结果监听器
     */
    private BroadcastReceiver loginReceiver;

    /**
     * The listener of the latest onLogin call, which the success broadcast completes.
     */
    private LoginListener loginListener;
    
    @Override
    protected void onLogin(Context context, final LoginListener listener) {
        // Set before any login path, so that only a success broadcast arriving after this call
        // completes the listener; the cached-user path clears it as it completes the listener.
        loginPending = true;
        loginListener = listener;
        
        // The receiver is created and registered once per instance until onLogout unregisters it.
        // Later onLogin calls reuse it, and it completes the latest listener.
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    LoginAction action = LoginAction.valueOf(intent.getAction());
                    if (action == null) {
                        return;
                    }
                    switch (action) {
                    case NOTIFY_LOGIN_SUCCESS:// 登录成功的事件
                        if (loginPending) {
                            // Inside this branch loginPending is true, so this sets it to false;
                            // later success broadcasts are ignored until the next onLogin.
                            loginPending = !loginPending;
                            LogUtil.d(tag, "登录成功");
                            CommUser user = new CommUser(Login.getUserId());
                            user.name = Login.getNick();
                            user.iconUrl = Login.getHeadPicLink();
                            user.source = Source.SELF_ACCOUNT;
                            // Completes the listener stored by the latest onLogin, with result
                            // code 200.
                            loginListener.onComplete(200, user);
                            
                        }
                        break;
                    default:
                        break;
                    }
                    // 其余的事件可自行处理
                }
            };
            LoginBroadcastHelper.registerLoginReceiver(context, loginReceiver);
        }
        
        // The flag defaults to false, so a missing preference goes straight to the login call with
        // true.
        if (PreferenceUtil.getBoolean("isLogin", false)) {
            LogUtil.d(tag, "已经登录过");
            
            // Reads the user saved under this key and file; onLogout clears the same entry.
            UMSocialUser socialUser = (UMSocialUser) ObjectCacheUtil.readObjectBy64("tb_comm_user","tb_cache_file");
            if (socialUser != null) {
                LogUtil.d(tag, "socialUser不为空,进行社区登录");
                
                CommUser user = new CommUser(socialUser.getUserId());
                user.iconUrl = socialUser.getIconUrl();
                user.name = socialUser.getNick();
                user.source = socialUser.getSource();
                // Cleared before completing, so a success broadcast that arrives later does not
                // complete the listener a second time.
                loginPending = false;
                listener.onComplete(200, user);
            }else {
                LogUtil.d(tag, "socialUser为空,重新登录");
                // With a cached flag but no cached user, login is called with false while the
                // session is still valid, and with true otherwise.
                if(Login.checkSessionValid()){
                    LoginHelper.login(false);
                }else {
                    LoginHelper.login(true);
                }
            }
            
        }else {
            LogUtil.d(tag, "登录无效,跳转到登录页面");
            LoginHelper.login(true);
        }


    }

    @Override
    protected void onLogout(Context context, LoginListener listener) {
        // 退出淘宝登录状态
        PreferenceUtil.putBoolean("isLogin", false);
        Login.logout();
        ObjectCacheUtil.clearObject("tb_comm_user","tb_cache_file");
        if (loginReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(context, loginReceiver);
            // Nulled so that the next onLogin creates and registers a new receiver.
            loginReceiver = null;
        }
        // Logout always reports code 200 with a null user.
        listener.onComplete(200, null);
    }

}
