/*
 * Wraps the native UtilWX Put/Get calls as static encrypt and decrypt helpers, first making sure
 * the security library is initialised through DataEncryptorUtils. The encrypt/decrypt pair passes
 * a DataContext carrying the app key bytes, while the dynamic pair calls the one-argument
 * overloads. Exceptions from the library go straight to the caller.
 */
package com.ali.user.mobile.db;

import android.content.ContextWrapper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.securityjni.UtilWX;
import com.taobao.securityjni.tools.DataContext;

public class DataEncryptor {
    public static String encrypt(ContextWrapper context, String plainText) throws Exception {
        return new UtilWX(context).Put(plainText, getDataContext(context));
    }
    
    public static String decrypt(ContextWrapper context, String encryptText) throws Exception {
        return new UtilWX(context).Get(encryptText, getDataContext(context));
    }
    
    public static String dynamicEncrypt(ContextWrapper context, String plainText) throws Exception {
        DataEncryptorUtils.init(context);
        return new UtilWX(context).Put(plainText);
    }
    
    public static String dynamicDecrypt(ContextWrapper context, String encryptText) throws Exception {
        DataEncryptorUtils.init(context);
        return new UtilWX(context).Get(encryptText);
    }
    
    
    /**
     * Builds the context afresh on each call from the data provider's current app key, so encrypt
     * and decrypt supply the same extra data only while that key stays the same; getBytes uses the
     * platform default charset.
     */
    private static DataContext getDataContext(ContextWrapper context) {
        DataEncryptorUtils.init(context);
        DataContext dataContext = new DataContext();
        dataContext.extData = DataProviderFactory.getDataProvider().getAppkey().getBytes();
        return dataContext;
    }
}
