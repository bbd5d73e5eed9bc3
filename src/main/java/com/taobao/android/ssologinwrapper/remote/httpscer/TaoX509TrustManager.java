/*
 * Decides whether to trust a server's TLS certificate chain by combining a pinned root
 * certificate, loaded from the app's assets, with the platform's default X.509 trust manager. The
 * constructor fills two static fields only while they are null, so later instances reuse the
 * loaded certificate and default manager. Either field stays null if its setup fails. For a chain
 * whose leaf subject contains .taobao.com or .alipay.com, checkServerTrusted walks the chain
 * looking for a certificate signed by the pinned key and returns at once on a match. Otherwise,
 * and for all other hosts, it hands the chain to the default manager.
 */
package com.taobao.android.ssologinwrapper.remote.httpscer;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * [功能]
 * 外部的X509TrustManager实现
 * <p/>
 * [使用方法]
 * 1. SSLContext context = SSLContext.getInstance("TLS");
 * 2. TaoX509TrustManager taoTrustMgr = new TaoX509TrustManager(m_context);
 * 3. context.init(null, new TrustManager[]{taoTrustMgr}, new SecureRandom());
 * 4. HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
 */
public class TaoX509TrustManager implements X509TrustManager {
    /**
     * Shared by all instances; if loading fails it is null, and that turns off the custom check in
     * checkServerTrusted.
     */
    private static Certificate m_verisignCert = null;                // verisign的根证书
    /**
     * The first X509TrustManager from a factory set up with the system key store; when null,
     * checkServerTrusted has no fallback check to run.
     */
    private static X509TrustManager m_defaultMgr = null;            // 系统默认的Manager
    private Context appContext = null;                                // App上下文

    /**
     * [功能]
     * 构造函数，初始化各种变量
     *
     * @param context App上下文
     */
    public TaoX509TrustManager(Context context) throws Exception {
        // 初始化历史变量
        appContext = context;

        // 加载证书
        InputStream inStream = null;
        try {
            // 加载verisign证书库
            if (null == m_verisignCert) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                // The finally block closes this stream even when parsing throws.
                inStream = appContext.getAssets().open("verisign.cer");
                m_verisignCert = factory.generateCertificate(inStream);
            }
        } catch (Exception e) {
            // 如果没解析到证书，清空工作
            e.printStackTrace();
            // Leaving the field null makes the next constructor call try the load again.
            m_verisignCert = null;
            Log.v("usertrack_data", "1,verisign.cer load fail");
        } finally {
            if (null != inStream) {
                // A failure to close is not caught here and leaves the constructor, which declares
                // throws Exception.
                inStream.close();
            }
        }

        // 初始化系统默认的信任管理器
        try {
            if (null == m_defaultMgr) {
                String algorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory factory = TrustManagerFactory.getInstance(algorithm);
                // A null key store makes the factory use the platform's installed CA certificates.
                factory.init((KeyStore) null);

                TrustManager[] myTMs = factory.getTrustManagers();
                // The first X509TrustManager found is kept; if there is none, the field stays null
                // and the next construction queries the factory again.
                for (int ii = 0; ii < myTMs.length; ++ii) {
                    if (myTMs[ii] instanceof X509TrustManager) {
                        m_defaultMgr = (X509TrustManager) myTMs[ii];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 系统错误，置空
            e.printStackTrace();
            m_defaultMgr = null;
            Log.v("usertrack_data", "6,got default trust fail");
        }
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Only logs; no exception is thrown, so any client chain is accepted.
        Log.d("https", "checkClientTrusted");
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Log.d("https", "https verify begin");

        // 判断站点是否属于alipay或taobao（仅在verisign证书可用时）
        boolean bNeedCus = false;
        // The custom check is considered only when the pinned certificate loaded and the chain has
        // a leaf; an empty chain goes straight to the default manager.
        if (null != m_verisignCert && chain.length > 0) {
            try {
                // 解析主机名
                X509Certificate c = chain[0];
                // The contains tests below match anywhere in the full distinguished name, not only
                // in the common name.
                String dn = c.getSubjectX500Principal().getName();
                Log.d("https", dn);

                // 判断是否包含.taobao.com或.alipay.com
                bNeedCus = dn.contains(".taobao.com") ? true : bNeedCus;
                // Together with the previous line this sets the flag when either suffix appears;
                // once true it stays true.
                bNeedCus = bNeedCus ? true : dn.contains(".alipay.com");
            } catch (Exception e) {
                // 如果异常，则不执行自定义逻辑
                e.printStackTrace();
            }
        }

        // 如果是taobao或alipay站点，则自定义处理逻辑
        if (true == bNeedCus) {
            boolean cusVerifyResult = false;
            String exceptionMsg = "";
            String t = "";

            // 循环cert链，每一张须由链上下一张签发，直到有一张由verisign签发，则认证成功
            int ii = 0;
            // Each pass checks one certificate: its validity dates, then a signature by the pinned
            // key, then that the next certificate, which must be a CA, signed it.
            while (ii < chain.length) {
                // 校验证书有效期
                X509Certificate c = chain[ii];
                try {
                    // An expired or not-yet-valid certificate ends the whole method with that
                    // exception, without asking the default manager; other exceptions here are
                    // ignored.
                    c.checkValidity();
                } catch (CertificateExpiredException e) {
                    // 证书过期异常
                    t = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    throw e;
                } catch (CertificateNotYetValidException e) {
                    // 证书还未生效
                    t = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    Log.v("https", "cert checkValidity CertificateNotYetValidException:" + c.getSubjectDN().toString() + " t:" + t);
                    throw e;
                } catch (Exception e) {
                    // 其它未知异常
                }

                // 校验
                try {
                    // Success means this certificate was issued by the pinned root, which ends the
                    // walk and accepts the chain.
                    c.verify(m_verisignCert.getPublicKey());
                    cusVerifyResult = true;
                } catch (InvalidKeyException e) {
                    exceptionMsg = e.getMessage();
                } catch (NoSuchAlgorithmException e) {
                    exceptionMsg = e.getMessage();
                } catch (NoSuchProviderException e) {
                    exceptionMsg = e.getMessage();
                } catch (SignatureException e) {
                    exceptionMsg = e.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 校验成功则直接通过
                if (cusVerifyResult == true) {
                    Log.v("https", "--- verify success:" + c.getSubjectDN());
                    // Returning here skips the default manager's check entirely.
                    return;
                }

                // 否则须由链上下一张（CA）证书签发，链断开则不再往下找
                if (ii + 1 >= chain.length || chain[ii + 1].getBasicConstraints() < 0) {
                    break;
                }
                try {
                    // For a chain A, B, C the pinned key is tried on A, then B, then C, but only
                    // while A is signed by B and B by C; a broken link records its message and
                    // stops.
                    c.verify(chain[ii + 1].getPublicKey());
                } catch (Exception e) {
                    exceptionMsg = e.getMessage();
                    break;
                }

                ++ii;
            }

            // 异常日志
            Log.d("https", " customize https verify failed:" + exceptionMsg);
        }

        // 系统默认校验
        if (null != m_defaultMgr) {
            try {
                // Runs for non-matching hosts and after a failed custom walk; a
                // CertificateException is rethrown, which rejects the chain.
                m_defaultMgr.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                if (chain.length > 0) {
                    chain[0].getSubjectDN().toString();
                }
                throw e;
            } catch (Exception e) {
                // Other exceptions from the default manager are only printed, so the method
                // returns normally.
                e.printStackTrace();
                if (chain.length > 0) {
                    chain[0].getSubjectDN().toString();
                }
            }
        }

    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // No issuer list is offered; callers get null rather than an empty array.
        return null;
    }
}
