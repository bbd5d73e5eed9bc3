package android.taobao.windvane.cache;

/**
 * Marker of the URL cache's security handler.
 */
public interface WVURLSecurityHandler {
}
