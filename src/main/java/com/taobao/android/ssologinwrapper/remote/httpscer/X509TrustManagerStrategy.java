/*
 * Holds one process-wide X509TrustManager and installs it as HttpsURLConnection's default socket
 * factory. Call setX509TrustManager first, then trustAllHosts.
 */
package com.taobao.android.ssologinwrapper.remote.httpscer;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * https证书校验策略
 */
public class X509TrustManagerStrategy {

    protected static X509TrustManager m_trustMgr = null;

    public static X509TrustManager getX509TrustManager() {
        return m_trustMgr;
    }

    /**
     * install the configured trust manager (or the system default) for all hosts
     */
    public static void trustAllHosts() {
        // If no manager was set, the null array makes SSLContext.init use the platform's default
        // trust managers.
        TrustManager[] trustManagers = null != m_trustMgr ? new TrustManager[]{m_trustMgr} : null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // On failure the previously installed default factory stays in place.
            e.printStackTrace();
        }
    }


    public static void setX509TrustManager(X509TrustManager mgr) {
        m_trustMgr = mgr;
    }


}
