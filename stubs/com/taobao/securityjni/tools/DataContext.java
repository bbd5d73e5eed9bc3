/*
 * Stand-in for the security SDK's encryption context: extra key data.
 */
package com.taobao.securityjni.tools;

public class DataContext {
    public byte[] extData;
}
