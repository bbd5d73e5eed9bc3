/*
 * Encodes an int as four big-endian bytes, either into a new array or into a caller-supplied one.
 */
package com.ut.mini.utils;

public class UTMCIntUtils {
	/** 将int以大端模式转换为byte数组
	 */
	public static byte[] getBytes(int n){
		byte[] buf = new byte[4];
		// The remainder and cast keep the low byte even for negative n, and >>= shifts in sign
		// bits. For example, 258 gives {0,0,1,2} and -1 gives four 0xFF bytes.
		buf[3] = (byte) (n%256);
		n >>= 8;
		buf[2] = (byte) (n%256);
		n >>= 8;
		buf[1] = (byte) (n%256);
		n >>= 8;
		buf[0] = (byte) (n%256);
		return buf;
	}
	
	/**
	 * 将int以大端模式写入byte数组
	 * @param buf 要写入的byte数组
	 * @param n int值
	 * @return byte数组
	 */
	public static byte[] getBytes(byte[] buf, int n){
		// Any length other than four returns null and leaves buf untouched.
		if (buf.length != 4) {
			return null;
		}
		buf[3] = (byte) (n%256);
		n >>= 8;
		buf[2] = (byte) (n%256);
		n >>= 8;
		buf[1] = (byte) (n%256);
		n >>= 8;
		buf[0] = (byte) (n%256);
		return buf;
	}
}
