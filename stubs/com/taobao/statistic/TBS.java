/*
 * Stand-in for the page-event tracker of the analytics SDK: each event is handed on to the
 * user-tracking default tracker (com.ut.mini.UTAnalytics) as one hit.
 */
package com.taobao.statistic;

import android.os.SystemClock;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TBS {

    private static void send(String name, Properties properties) {
        Map<String, String> hit = new HashMap<String, String>();
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                hit.put(key, properties.getProperty(key));
            }
        }
        hit.put("eventName", name);
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }

    public static class Ext {

        private static final Map<String, Long> BEGUN = new HashMap<String, Long>();

        public static void commitEvent(String name, Properties properties) {
            send(name, properties);
        }

        public static void commitEvent(String page, int eventId, Object arg) {
            Properties properties = new Properties();
            properties.setProperty("eventId", String.valueOf(eventId));
            properties.setProperty("arg", String.valueOf(arg));
            send(page, properties);
        }

        public static void commitEventBegin(String name, Properties properties) {
            synchronized (BEGUN) {
                BEGUN.put(name, SystemClock.elapsedRealtime());
            }
        }

        /**
         * Sends the event with its duration in ms since commitEventBegin; nothing without a begin.
         */
        public static void commitEventEnd(String name, Properties properties) {
            Long begin;
            synchronized (BEGUN) {
                begin = BEGUN.remove(name);
            }
            if (begin != null) {
                Properties all = new Properties();
                if (properties != null) {
                    all.putAll(properties);
                }
                all.setProperty("duration", String.valueOf(SystemClock.elapsedRealtime() - begin));
                send(name, all);
            }
        }
    }

    public static class Page {

        public static void buttonClicked(String button) {
            Properties properties = new Properties();
            properties.setProperty("page", String.valueOf(UTAnalytics.getInstance().getDefaultTracker().getCurrentPageName()));
            send(button, properties);
        }
    }
}
