package android.taobao.windvane.cache;

/**
 * Index record of a cached file.
 */
public class WVFileInfo {
    public String etag;
    /**
     * Both times are epoch milliseconds, and 0 means none.
     */
    public long expireTime;
    public long lastModified;
    public String fileName;
    public String mimeType;
    public String encoding;
}
