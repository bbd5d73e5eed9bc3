/*
 * Stand-in for the Umeng update SDK's listener type: told the status of an update check and the
 * update description (null when none was had).
 */
package com.umeng.update;

public interface UmengUpdateListener {

    /** A newer version is offered. */
    int YES = 0;
    /** No newer version (or no update server set). */
    int NO = 1;
    /** The update server could not be read. */
    int TIMEOUT = 3;

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
