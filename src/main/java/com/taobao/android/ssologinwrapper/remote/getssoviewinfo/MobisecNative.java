/*
 * Loads the native "mobisec" library when the class is first initialised and exposes its
 * decrypt_native function, along with two helpers that log at verbose and warning level under one
 * tag.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import android.util.Log;

public class MobisecNative {
	public static native String decrypt_native(String s, int type);
	static {
		System.loadLibrary("mobisec");
	}
	
	public static void testLogv(String msg) {
		Log.v("cheatecore", msg);
	}
	
	public static void testLogw (String msg) {
		Log.w("cheatecore", msg);
	}
}
