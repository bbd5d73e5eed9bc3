/*
 * Callback contract for a finished download; the token constants are distinct bit values (1, 2, 4)
 * that tell the listener which kind of download completed.
 */
package android.taobao.windvane.packageapp;

import java.util.Map;

public interface DownLoadListener {

    public static int TOKEN_ALL_CONFIG = 1;
    public static int TOKEN_ZIPAPP_DELTA = 2;
    public static int TOKEN_ZIPAPP = 4;

    public void callback(String url, byte[] data, Map<String, String> headers, int token,
            Object obj);
}
