package com.ali.user.mobile.ui.widget;

/**
 * Result of a code send: onSuccess starts the resend countdown, onFail lets the user send again.
 */
public interface SendResultCallback {
    /**
     * This must run on the main thread, because it touches the button directly before the
     * countdown's handler takes over.
     */
    void onSuccess();

    void onFail();
}
