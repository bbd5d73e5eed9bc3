/*
 * Answers WindVane's session calls from the sign-in service. A web sign-in or sign-out is mirrored
 * in the native session, and the flag and params passed in are ignored.
 */
package unnamed;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.standardmodal.WVStandardSessionInterface;

import com.taobao.login4android.Login;

/**
 * The sign-in service's session as the pages' session calls see it.
 */
public class WVLoginSession implements WVStandardSessionInterface {

    @Override
    public boolean isNativeLogin() {
        return Login.checkSessionValid();
    }

    @Override
    public String getNativeSession() {
        return Login.getSid();
    }

    @Override
    public void h5LoginSynNative(boolean success, String params) {
        // Passing false logs in with the current session, with no new sign-in page.
        Login.login(GlobalConfig.context, false);
    }

    @Override
    public void h5LogoutSynNative(boolean success, String params) {
        Login.logout();
    }
}
