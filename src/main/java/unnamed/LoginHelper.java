package unnamed;

import com.taobao.login4android.Login;
import com.taobao.newjob.NJApplication;

/**
 * 登录入口: each call ends in one LoginAction broadcast.
 */
public class LoginHelper {

    /**
     * Set by openCustomUI; static, so it lasts for the process.
     */
    private static boolean customUI;

    /**
     * @param showUI true to sign in anew, false to log in with the current session
     */
    public static void login(boolean showUI) {
        // showUI is passed straight to the login SDK.
        Login.login(NJApplication.getContext(), showUI);
    }

    /** Whether the app's own login page is used instead of the SDK's. */
    public static void openCustomUI(boolean open) {
        customUI = open;
    }
}
