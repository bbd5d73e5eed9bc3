package android.taobao.windvane.service;

/**
 * Context handed to event listeners with an event.
 */
public class WVEventContext {
}
