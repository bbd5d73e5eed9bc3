package android.taobao.windvane.standardmodal;

/**
 * The native sign-in session as the page's session calls see it.
 */
public interface WVStandardSessionInterface {

    boolean isNativeLogin();

    String getNativeSession();

    void h5LoginSynNative(boolean success, String params);

    void h5LogoutSynNative(boolean success, String params);
}
