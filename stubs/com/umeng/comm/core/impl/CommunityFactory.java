/*
 * Stand-in for the community SDK's entry point.
 */
package com.umeng.comm.core.impl;

import android.content.Context;

public class CommunityFactory {

    private static final CommunitySDK SDK = new CommunitySDK();

    public static CommunitySDK getCommSDK(Context context) {
        return SDK;
    }
}
