package com.ali.user.mobile.app.util;

/** Told the code read from an SMS. */
public interface AutoReadSmsCheckCodeCallBack {

    /**
     * Receives only the code, not the message text.
     */
    void OnAutoReadSms(String checkCode);
}
