package com.ali.user.mobile.net.transport;

import pnf.this_.object.does.not.Exist;

/**
 * 网络请求的抽象类
 *
 */

public abstract class Request {
    
    /**
     * The flag is only set, never cleared, and is not volatile, so another thread may see the
     * change late.
     */
    private boolean cancel = false;
	
    /**
     * Cancel the request.
     */
    public void cancel(){
    	Exist.b(Exist.a()?1:0);
    	cancel = true;
    }
    
    /**
     * Test the request whether cancled.
     */
    public boolean isCanceled(){
    	Exist.b(Exist.a()?1:0);
    	return cancel;
    }

}
