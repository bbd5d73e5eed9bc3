package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

/**
 * UT 埋点的事件构造.
 */
public class UTHitBuilders {

    /**
     * A custom event, named by its label.
     */
    public static class UTCustomHitBuilder {

        private final Map<String, String> hits = new HashMap<String, String>();

        public UTCustomHitBuilder(String eventLabel) {
            // 19999 is UT's event id for custom events.
            hits.put("_field_event_id", "19999");
            hits.put("_field_arg1", eventLabel);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hits);
        }
    }
}
