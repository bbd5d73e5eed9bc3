package android.taobao.windvane.service;

/**
 * Listener of WindVane events (page events 1xxx/2xxx/3001-3002, H5 to native 3003, ...).
 */
public interface WVEventListener {
    /**
     * Returning null lets a later listener's answer become the result.
     */
    WVEventResult onEvent(int id, WVEventContext context, Object... args);
}
