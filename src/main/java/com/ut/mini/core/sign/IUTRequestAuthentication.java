package com.ut.mini.core.sign;

/**
 * Signs the tracker's logs for the app key.
 */
public interface IUTRequestAuthentication {

    String getAppkey();

    /**
     * data is the sorted log text; the returned value is stored under _sign.
     */
    String getSign(String data);
}
