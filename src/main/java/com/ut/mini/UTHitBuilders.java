/*
 * Holds a builder whose hit map starts with "eventLabel" set to the given label.
 */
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
            hits.put("eventLabel", eventLabel);
        }

        /**
         * Each call returns a fresh copy, so changing one built map leaves the builder and other
         * built maps untouched.
         */
        public Map<String, String> build() {
            return new HashMap<String, String>(hits);
        }
    }
}
