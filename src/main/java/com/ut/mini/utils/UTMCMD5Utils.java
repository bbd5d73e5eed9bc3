/*
 * Computes MD5 digests and renders byte arrays as lowercase hex, two characters per byte.
 */
package com.ut.mini.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UTMCMD5Utils {
	public static char[] hexChar = new char[]{'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	
	public static String toHexString(byte[] data){
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; ++i) {
			// Masking with 0xf0 before the unsigned shift discards sign extension. For example,
			// byte 0xAF (-81) becomes 'a' and then 'f'.
			sb.append(hexChar[(data[i] & 0xf0) >>> 4]);
			sb.append(hexChar[data[i] & 0xf]);
		}
		return sb.toString();
	}
	
	public static String getMd5Hex(byte[] in){
		// Returned unchanged when getMd5 yields null, which happens for null input or when MD5 is
		// unavailable; otherwise the result is 32 hex characters.
		String strHex = "0000000000000000";
		byte[] md5 = getMd5(in);
		if (md5!=null) {
			strHex = toHexString(md5);
		}
		return strHex;
	}
	
	public static byte[] getMd5(byte[] in){
		byte[] md5Byte = null;
		
		// Null input yields null rather than a digest, and a missing MD5 algorithm also yields
		// null after the stack trace is printed.
		if (in != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(in);
				md5Byte = md.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return md5Byte;
	}
}
