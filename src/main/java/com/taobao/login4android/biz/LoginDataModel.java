/*
 * Holds login results in public mutable fields with no behavior; fields start as null or 0, and
 * callers read and write them directly.
 */
package com.taobao.login4android.biz;

import java.util.Map;

public class LoginDataModel {

    public String autoLoginToken = null;
    public String[] cookies = null;
    
    public String ecode = null;
    public long expires = 0;
    public long logintime = 0;
    public String nick = null;
    public String sid = null;
    public String userId = null;
    public String ssoToken;
    public String havanaSsoToken;

    public String headPicLink;
    
    public Map<String, Object> extendAttribute;
}
