package android.taobao.windvane.cache;

/**
 * Marker of a handler told about URL-cache processing.
 */
public interface WVURLCacheProcessEventHandler {
}
