/*
 * Holds the URL, form fields and headers of one gateway request exactly as given.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.net.transport.Request;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/** A gateway request: URL, form fields (posted when present) and headers. */
public class HttpUrlRequest extends Request {

    private final String mUrl;
    private final ArrayList<? extends NameValuePair> mReqData;
    private final ArrayList<Header> mHeaders;

    /**
     * The lists are kept as passed, not copied, so changing them afterwards changes the request.
     */
    public HttpUrlRequest(String url, ArrayList<? extends NameValuePair> reqData, ArrayList<Header> headers) {
        mUrl = url;
        mReqData = reqData;
        mHeaders = headers;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * HttpCaller always passes a list here, empty when the call has no form fields.
     */
    public ArrayList<? extends NameValuePair> getReqData() {
        return mReqData;
    }

    public ArrayList<Header> getHeaders() {
        return mHeaders;
    }
}
