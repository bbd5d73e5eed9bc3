package android.taobao.windvane.connect;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a connection; the header names are lower case. The code is -1 when no response came.
 */
public class HttpResponse {

    /**
     * -1 until a status line is read, so isSuccess is false when no connection was made.
     */
    int httpCode = -1;
    byte[] data;
    /**
     * Lower-cased names, first value only.
     */
    final Map<String, String> headers = new HashMap<String, String>();

    public int getHttpCode() {
        return httpCode;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isSuccess() {
        return httpCode >= 200 && httpCode < 300;
    }
}
