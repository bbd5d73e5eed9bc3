package com.ali.user.mobile.ui.widget;

/**
 * Asked by AUCheckCodeHorizontalView to send a code; it answers through the callback.
 */
public interface OnSendCallback {
    /**
     * The implementation must call exactly one method of the callback, or the send button stays
     * disabled.
     */
    void onSend(SendResultCallback callback);
}
