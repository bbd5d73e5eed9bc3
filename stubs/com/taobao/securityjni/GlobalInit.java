/*
 * Stand-in for the security SDK's native start-up, which can't be had: there is nothing to load.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

public class GlobalInit {

    public static void GlobalSecurityInitAsyncSo(ContextWrapper context, String libDir) {
    }
}
