/*
 * Loads a pinned certificate from the app's assets and the platform's default X509 trust manager
 * once in the constructor, and then checks server chains. For chains whose leaf subject contains
 * ".taobao.com" or ".alipay.com", checkServerTrusted looks for a chain element signed by the
 * pinned key and checks the signatures below it. Every other chain, and every chain when the
 * pinned certificate failed to load, goes to the default manager through checkDefaultTrusted. Load
 * failures are logged and leave the field null instead of throwing.
 */
package android.taobao.windvane.security;

import android.app.Application;
import android.taobao.windvane.util.TaoLog;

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

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TaoX509TrustManager implements X509TrustManager
{
  
  /**
   * Null when the asset could not be read or parsed, which sends every server check down the
   * default path.
   */
  Certificate m_verisignCert = null;
  /**
   * First X509TrustManager from the default factory, or null if none was found or the factory
   * failed.
   */
  X509TrustManager m_defaultMgr = null;
  
  public TaoX509TrustManager(Application app, String cerName) throws Exception {
    
    InputStream is = null;
    try {
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      //从指定的 InputStream 中读取输入流并将该流解析为 X.509 格式的证书（如果可能的话）。
      is = app.getAssets().open(cerName);
      m_verisignCert = cf.generateCertificate(is);
    } catch(Exception e) {
      e.printStackTrace();
      m_verisignCert = null;
      TaoLog.e("usertrack_data", "1,verisign.cer load fail");
    } finally {
      // Closing runs in finally, so an IOException from close propagates out of the constructor
      // even after a successful parse.
      if (is!=null)
        is.close();
    }
    
    try {
      // Using null here initialises the TMF with the default trust store.
      // tmf.getTrustManagers() 返回包含系统证书管理器的数组
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init((KeyStore)null);
      
      // Only the first X509TrustManager is kept; if the array has none, m_defaultMgr stays null.
      for (TrustManager tm : tmf.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          m_defaultMgr = (X509TrustManager) tm;
          break;
        }
      }
    } catch(Exception e){
      e.printStackTrace();
      m_defaultMgr = null;
      TaoLog.e("usertrack_data", "6,got default trust fail");
    }
  }
  
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    TaoLog.d("https", "checkClientTrusted");
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    TaoLog.d("https","https verify begin");
    
    if (m_verisignCert==null) {
      checkDefaultTrusted(chain, authType);
      return;
    }
    
    boolean isTaoBaoNet = false;
    if (chain.length>0) {
      try {
        String theName = chain[0].getSubjectX500Principal().getName();
        TaoLog.d("https", theName);
        isTaoBaoNet |= theName.contains(".taobao.com");
        isTaoBaoNet |= theName.contains(".alipay.com"); //增加支持支付宝
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    if (isTaoBaoNet==false) {
      checkDefaultTrusted(chain, authType);
      return;
    }
    
    boolean isSuccess = false;
    X509Certificate verifiedCert = null;
    String reason = "";
    // Walks upward from the leaf: at index i it checks chain[i] against the pinned key, then
    // chain[j] against chain[j+1] for every j below i. With three certificates where the pinned
    // key signed chain[1], i=0 fails, i=1 passes, chain[0] is verified with chain[1]'s key, and
    // the loop stops.
    for (int i=0; i<chain.length; ++i) {
      X509Certificate cert = chain[i];
      
      try {
        // Expired or not-yet-valid certificates end the whole check at once, before any fallback
        // to the default manager.
        cert.checkValidity();
      } catch (CertificateExpiredException e) {
        throw e;
      } catch (CertificateNotYetValidException e) {
        throw e;
      } catch (Exception e) {
        e.printStackTrace();
      }
      
      // A failed verification records the message and moves on to the next element; the generic
      // catch leaves reason unchanged.
      try {
        cert.verify(m_verisignCert.getPublicKey());
        for (int j=0; j<i; ++j)
          chain[j].verify(chain[j+1].getPublicKey());
        isSuccess = true;
        verifiedCert = cert;
        break;
      } catch (InvalidKeyException e) {
        isSuccess = false;
        reason = e.getMessage();
      } catch (NoSuchAlgorithmException e) {
        isSuccess = false;
        reason = e.getMessage();
      } catch (NoSuchProviderException e) {
        isSuccess = false;
        reason = e.getMessage();
      } catch (SignatureException e) {
        isSuccess = false;
        reason = e.getMessage();
      } catch (Exception e) {
        isSuccess = false;
        e.printStackTrace();
      }
      
    }
    
    // When no element matched, the default manager decides; only its CertificateException is
    // passed on, and with no default manager the method returns normally.
    if (isSuccess) {
      TaoLog.d("https", "--- verify success:"+verifiedCert.getSubjectDN());
    } else {
      /* verisign 验证错误 */
      TaoLog.d("https", " customize https verify failed:"+reason);
      /* 采用默认验证 */
      if (m_defaultMgr!=null) {
        try {
          m_defaultMgr.checkServerTrusted(chain, authType);
        } catch(CertificateException e) {
          throw e;
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /* Certificates outside the customized check go through the default verification */
  private void checkDefaultTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // Returns without checking when there is no default manager or the chain is null or empty.
    if (m_defaultMgr==null || chain==null || chain.length==0)
      return;
    try {
      m_defaultMgr.checkServerTrusted(chain, authType);
    } catch(CertificateException e) {
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public X509Certificate[] getAcceptedIssuers() {
    return null;
  }

}
