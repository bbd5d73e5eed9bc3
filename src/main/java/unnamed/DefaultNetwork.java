/*
 * Implements the channel Network interface by opening the request URL with HttpURLConnection,
 * reading the whole body into memory and wrapping the code and bytes in a small Response. The call
 * blocks the calling thread for up to the connect and read timeouts, so callers such as
 * ConfigCenter run it off the main thread. Any exception becomes a response instead of being
 * thrown.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import mtopsdk.common.util.TBSdkLog;

/**
 * HTTP(S) network: a blocking GET of the request's URL.
 */
public class DefaultNetwork implements Network {

    private static final String TAG = "DefaultNetwork";
    /** Status code of a request that got no answer. */
    public static final int ERROR_NO_ANSWER = -1;

    private final Context context;

    public DefaultNetwork(Context context) {
        this.context = context;
    }

    @Override
    public Response syncSend(Request request, Object ctx) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.getURL().openConnection();
            // Allows ten seconds for connecting and ten for each read, so a stalled server ends
            // the call with an exception.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, which may be null; in
            // that case the body stays null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = null;
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toByteArray();
                }
            }
            return new HttpResponse(code, body);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[syncSend] " + request.getURL() + " failed ---" + e);
            // Any exception, a timeout included, yields status -1 and no body.
            return new HttpResponse(ERROR_NO_ANSWER, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static class HttpResponse implements Response {
        private final int statusCode;
        private final byte[] bytedata;

        HttpResponse(int statusCode, byte[] bytedata) {
            this.statusCode = statusCode;
            this.bytedata = bytedata;
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public byte[] getBytedata() {
            return bytedata;
        }
    }
}
