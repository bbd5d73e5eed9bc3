/*
 * Keeps, in static state, one page's parameters and a list of user events on it. onPage replaces
 * the parameters and empties the list, so each page starts fresh. Each event is a map with type,
 * view id and time in milliseconds, plus extras: x and y for touch, on for focus, len for key.
 * getData returns {"page":{...},"events":[...]} as JSON from copies taken under the class lock.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Risk-data tracker: keeps the current page's parameters and the user's interactions on it
 * (touches, watched controls, focus changes, key input lengths); getData gives them as a JSON
 * object.
 */
public class RdsTracker {

    private static Context mContext;
    private static final Map<String, String> sPage = new HashMap<String, String>();
    private static final List<Map<String, Object>> sEvents = new ArrayList<Map<String, Object>>();

    public static void setMcontext(Context context) {
        mContext = context;
    }

    /**
     * Synchronized with add and getData, so a snapshot never holds half a page change.
     */
    public static synchronized void onPage(Context context, Map<String, String> params) {
        sPage.clear();
        sPage.putAll(params);
        sEvents.clear();
    }

    public static void onTouchScreen(View view, MotionEvent event) {
        // The event map is built outside the lock; only the list add is synchronized.
        Map<String, Object> e = event("touch", view);
        e.put("x", event.getX());
        e.put("y", event.getY());
        add(e);
    }

    public static void onControlClick(View view) {
        add(event("ctl", view));
    }

    public static void onFocusChange(View view, boolean hasFocus) {
        Map<String, Object> e = event("focus", view);
        e.put("on", hasFocus);
        add(e);
    }

    public static void onKeyDown(EditText editText, Editable text) {
        Map<String, Object> e = event("key", editText);
        // A null text is recorded as length 0; only the length is kept, not the text.
        e.put("len", text == null ? 0 : text.length());
        add(e);
    }

    public static synchronized String getData() {
        Map<String, Object> data = new HashMap<String, Object>();
        // Copies are serialized, so later events cannot change a snapshot that has already been
        // taken.
        data.put("page", new HashMap<String, String>(sPage));
        data.put("events", new ArrayList<Map<String, Object>>(sEvents));
        return JSON.toJSONString(data);
    }

    private static Map<String, Object> event(String type, View view) {
        Map<String, Object> e = new HashMap<String, Object>();
        e.put("type", type);
        // A null view is recorded with View.NO_ID.
        e.put("id", view == null ? View.NO_ID : view.getId());
        e.put("t", System.currentTimeMillis());
        return e;
    }

    private static synchronized void add(Map<String, Object> e) {
        sEvents.add(e);
    }
}
