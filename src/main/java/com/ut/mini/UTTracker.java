/*
 * Keeps, in memory, the page now shown and each hit sent. send stamps each hit through UTAnalytics
 * before storing it.
 */
package com.ut.mini;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Page tracker: keeps the name of the page now shown and the hits sent.
 */
public class UTTracker {

    private Object currentPage;
    private String currentPageName;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    public void pageAppear(Object page) {
        // The default page name is the page's simple class name, so a null page throws here.
        pageAppear(page, page.getClass().getSimpleName());
    }

    public void pageAppear(Object page, String pageName) {
        currentPage = page;
        currentPageName = pageName;
    }

    public void pageDisAppear(Object page) {
        // An identity check: only the page that last appeared clears the state, so a late
        // disappear from an earlier page is ignored.
        if (page == currentPage) {
            currentPage = null;
            currentPageName = null;
        }
    }

    public void send(Map<String, String> hits) {
        sentHits.add(UTAnalytics.getInstance().stamp(hits));
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public List<Map<String, String>> getSentHits() {
        // Returns the live list, not a copy.
        return sentHits;
    }
}
