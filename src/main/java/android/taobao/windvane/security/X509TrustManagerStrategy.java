/*
 * Holds a process-wide trust manager in a static field, set by setX509TrustManager and read back
 * by getX509TrustManager. trustAllHosts builds a TLS context from the platform's default trust
 * managers and installs its socket factory as the default for every HttpsURLConnection.
 */
package android.taobao.windvane.security;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书校验定制
 */
public class X509TrustManagerStrategy 
{
  
  /**
   * Shared by all callers; it stays null until a manager is set.
   */
  protected static X509TrustManager m_trustMgr = null;
  
  public static X509TrustManager getX509TrustManager() {
    return m_trustMgr;
  }
  
  public static void trustAllHosts() {
    // Install the platform's default trust managers, which validate certificate chains
    try {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        TrustManager[] trustManagers = tmf.getTrustManagers();
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null key managers means no client certificate is offered; any exception is printed and
        // the previous default factory stays in place.
        sc.init(null, trustManagers, new SecureRandom());
        HttpsURLConnection
                .setDefaultSSLSocketFactory(sc.getSocketFactory());
    } catch (Exception e) {
        e.printStackTrace();
    } 
  }
  
  public static void setX509TrustManager(X509TrustManager trustManager) {
    m_trustMgr = trustManager;
  }
}
