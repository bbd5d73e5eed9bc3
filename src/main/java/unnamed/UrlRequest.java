/*
 * A request for one URL, fixed when the object is made; the network channel reads it through
 * getURL.
 */
package unnamed;

import java.net.URL;

import anetwork.channel.Request;

/**
 * A GET request of one URL.
 */
public class UrlRequest implements Request {

    private final URL url;
    /**
     * setBizId stores this id.
     */
    private int bizId;

    public UrlRequest(URL url) {
        this.url = url;
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public void setBizId(int bizId) {
        this.bizId = bizId;
    }
}
