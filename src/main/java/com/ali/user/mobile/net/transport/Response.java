/*
 * Abstract base holding a response body as raw bytes plus its content type. The setters store the
 * given references as they are, and the body field is also public.
 */
package com.ali.user.mobile.net.transport;

import pnf.this_.object.does.not.Exist;

public abstract class Response {
    /**
     * Http response data
     */
    public byte[] mResData;
    
	protected String mContentType;
	
	public byte[] getResData() {
		Exist.b(Exist.a()?1:0);
		return mResData;
	}

	public void setResData(byte[] mResData) {
		Exist.b(Exist.a()?1:0);
		this.mResData = mResData;
	}

	public String getContentType() {
		Exist.b(Exist.a()?1:0);
		return mContentType;
	}

	public void setContentType(String mContentType) {
		Exist.b(Exist.a()?1:0);
		this.mContentType = mContentType;
	}

}
