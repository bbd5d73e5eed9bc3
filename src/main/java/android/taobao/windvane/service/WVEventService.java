package android.taobao.windvane.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event, with its arguments in the order given, to the registered listeners.
 */
public class WVEventService {

    private static final WVEventService INSTANCE = new WVEventService();

    /**
     * Copy-on-write, so listeners added during a dispatch are not seen by the loop already
     * running.
     */
    private final List<WVEventListener> mListeners = new CopyOnWriteArrayList<WVEventListener>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public void addEventListener(WVEventListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears an event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * @return the first listener's answer that is not null
     */
    public WVEventResult onEvent(int id, Object... args) {
        WVEventContext context = new WVEventContext();
        WVEventResult result = null;
        // Every listener hears the event, even after an earlier one has answered.
        for (WVEventListener listener : mListeners) {
            WVEventResult answer = listener.onEvent(id, context, args);
            if (result == null) {
                result = answer;
            }
        }
        return result;
    }
}
