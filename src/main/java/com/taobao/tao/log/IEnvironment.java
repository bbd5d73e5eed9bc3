/*
 * Declares lookups of an app key and a utdid, each from a Context.
 */
package com.taobao.tao.log;

import android.content.Context;

public interface IEnvironment {

    String getAppkey(Context context);
    
    String getUtdid(Context context);
    
    
}
