package com.ut.mini;

/**
 * Page tracker: keeps the name of the page now shown.
 */
public class UTTracker {

    private Object currentPage;
    private String currentPageName;

    public void pageAppear(Object page) {
        pageAppear(page, page.getClass().getSimpleName());
    }

    public void pageAppear(Object page, String pageName) {
        currentPage = page;
        currentPageName = pageName;
    }

    public void pageDisAppear(Object page) {
        if (page == currentPage) {
            currentPage = null;
            currentPageName = null;
        }
    }

    public String getCurrentPageName() {
        return currentPageName;
    }
}
