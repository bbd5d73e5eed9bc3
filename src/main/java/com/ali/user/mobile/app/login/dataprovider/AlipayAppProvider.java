/*
 * Supplies fixed identity values to the inherited DataProvider: the constructor sets the
 * isAlipayApp flag, the getters return constant product version, product id and package name
 * strings with an empty TTID, and both degrade checks always report false.
 */
package com.ali.user.mobile.app.login.dataprovider;

import com.ali.user.mobile.app.dataprovider.DataProvider;

public class AlipayAppProvider extends DataProvider {


    public AlipayAppProvider() { isAlipayApp = true;}

    @Override
    public String getProductVersion() {
        return "8.1.6.5656";
    }

    @Override
    public String getProductId() {
        return "Android-container";
    }

    @Override
    public String getAppName() {
        return "com.eg.android.AlipayGphone";
    }

    @Override
    public String getTTID() {
        return "";
    }

    public boolean isAlipaySecurityDegrade(){
        return false;
    }

    public boolean isReportLocationDegrade(){
        return false;
    }

}
