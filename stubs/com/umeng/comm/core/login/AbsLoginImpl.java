/*
 * Stand-in for the community SDK's login implementation base: the SDK calls login/logout, which
 * hand on to the app's onLogin/onLogout.
 */
package com.umeng.comm.core.login;

import android.content.Context;

public abstract class AbsLoginImpl {

    public final void login(Context context, LoginListener listener) {
        onLogin(context, listener);
    }

    public final void logout(Context context, LoginListener listener) {
        onLogout(context, listener);
    }

    protected abstract void onLogin(Context context, LoginListener listener);

    protected abstract void onLogout(Context context, LoginListener listener);
}
