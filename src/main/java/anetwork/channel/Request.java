package anetwork.channel;

import java.net.URL;

/**
 * A network request.
 */
public interface Request {

    URL getURL();

    /** The business the request is made for (statistics). */
    void setBizId(int bizId);
}
