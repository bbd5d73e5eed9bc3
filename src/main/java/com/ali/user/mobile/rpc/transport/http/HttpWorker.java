/*
 * Runs one HTTP request synchronously, as a Callable whose call simply delegates to doCall. doCall
 * checks connectivity and builds a POST when the request has form data, or a GET otherwise. It
 * adds the request headers, gzip and keep-alive settings and the WebView cookies for the host,
 * runs the request on the HttpManager's client, then copies response cookies back into the WebView
 * CookieManager. processResponse accepts 200, and 304 through willHandleOtherCode. handleResponse
 * reads a 200 body through writeData into an HttpUrlResponse, and fillResponse sets its content
 * type, charset and cache period. Timings and body size go to the HttpManager, and each failure
 * that doCall catches is turned into an HttpException with a numeric code.
 */
package com.ali.user.mobile.rpc.transport.http;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.net.AndroidHttpClient;
import com.ali.user.mobile.net.transport.Response;
import com.ali.user.mobile.net.util.NetworkUtils;
import com.ali.user.mobile.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpWorker implements Callable{
	
	/**
	 * Supplies the client and collects the connect time, socket time and data size measured by
	 * each call.
	 */
	protected HttpManager mHttpManager;			//httpclient管理
	private HttpUrlRequest mRequest;			//request
	int mRedirects;
	private final static String TAG = "login.HttpWorker";
	/**
	 * When not null, getUri uses this instead of the request URL for the request line.
	 */
	String mUrl;
	/**
	 * Counts re-runs after a NullPointerException; it is never reset, so one worker re-runs at
	 * most once over its lifetime.
	 */
	private int mRetryTimes = 0;
	
	@Override
	public Object call() throws Exception {
		return doCall();
	}
	
	public HttpWorker(HttpManager httpManager, HttpUrlRequest request){
		mHttpManager = httpManager;
		mRequest = request;
	}
	
	/**
	 * Prefers mUrl over the request's URL; a null result throws RuntimeException, and malformed
	 * text throws URISyntaxException, which doCall turns into a RuntimeException.
	 */
	protected URI getUri() throws URISyntaxException {
		
		String uri = mRequest.getUrl();
		
		if (null != mUrl) {
			uri = mUrl;
		}
		
		if (null == uri){
			throw new RuntimeException("url should not be null");
		}
		
		return new URI(uri);
	}
	
	/**
	 * Returns null for a null or empty parameter list, which is how doCall chooses a GET over a
	 * POST; parameters are form-encoded in UTF-8.
	 */
	protected StringEntity getPostData() throws UnsupportedEncodingException {
		ArrayList<? extends NameValuePair> reqData = mRequest.getReqData();
		if (reqData != null && reqData.size() > 0) {
			return new UrlEncodedFormEntity(reqData,"utf-8");
		}
		return null;
	}
	
	protected ArrayList<Header> getHeaders() {
		return mRequest.getHeaders();
	}
	
	/**
	 * 执行真正的http动作，同步执行动作并处理返回
	 * @return			返回的response，包含数据等处理后直接返回响应的处理信息
	 * @throws HttpException
	 */
	public Response doCall() throws HttpException{
		AndroidHttpClient httpClient = mHttpManager.getHttpClient();
		HttpUriRequest httpRequest = null;
		// Checked before anything else, so no request object exists yet; the failure gets code 1,
		// the same code used for unknown hosts and refused connections.
		if (!NetworkUtils.isNetworkAvailable()) {
			throw new HttpException(1, "The network is not available");
		}
		try {
			// 设置代理
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY,
	                 NetworkUtils.getProxy());
			// 设置当前请求的目标host
			URL urlTarget = new URL(mRequest.getUrl());
			int port = urlTarget.getPort()==-1?urlTarget.getDefaultPort():urlTarget.getPort();
			HttpHost target = new HttpHost(urlTarget.getHost(),port,urlTarget.getProtocol());
			
			StringEntity postData = getPostData();
			if (null != postData) {
				HttpPost post = new HttpPost(getUri());
				post.setEntity(postData);
				httpRequest = post;
			} else {
				httpRequest = new HttpGet(getUri());
			}
			// etag 缓存
			processRequest(httpRequest, mRequest);
			ArrayList<Header> headers = getHeaders();
			if (null != headers) {
				for (Header header : headers) {
					httpRequest.addHeader(header);
				}
			}
			// 接受gzip响应
			AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpRequest);
			//添加长连接
			AndroidHttpClient.modifyRequestToKeepAlive(httpRequest);
			// Created before any getInstance call, so the sync in the cookie loop below has an
			// instance to use.
			CookieSyncManager.createInstance(DataProviderFactory.getApplicationContext());
			HttpContext localContext = new BasicHttpContext();
			// 读取cookie
			String cookies = CookieManager.getInstance().getCookie(httpRequest.getURI().getHost());
			// The WebView cookie string for the request host is sent as a plain header, while the
			// empty BasicCookieStore placed in the context only collects cookies that the response
			// sets.
			httpRequest.addHeader("cookie", cookies);
			CookieStore cookieStore = new BasicCookieStore();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			// 添加自定义的requestRetryHandler
			httpClient.setHttpRequestRetryHandler(sHttpRequestRetryHandler);
			//启动请求
			long starthttpconn = System.currentTimeMillis();
			// Runs against the explicit host, port and scheme built from the request URL; the
			// static retry handler set just before decides retries inside execute, and the elapsed
			// time, retries included, is added to the manager's connect time.
			HttpResponse response = httpClient.execute(target, httpRequest, localContext);
			long endhttpconn = System.currentTimeMillis();
			mHttpManager.addConnectTime(endhttpconn-starthttpconn);
			// 回写自定义cookie
			List<Cookie> alipayCookies = cookieStore.getCookies();
			// Only cookies that carry a domain are copied, each stored under the request host as
			// "name=value; domain=d", with a sync after every cookie.
			if (!alipayCookies.isEmpty()) {
				CookieManager mCookieManager = CookieManager.getInstance();
				for (Cookie currentCookie : alipayCookies) {
					String domain = currentCookie.getDomain();
					if (domain != null) {
						String ck = currentCookie.getName() + "=" + currentCookie.getValue() +"; domain=" + domain;
						mCookieManager.setCookie(httpRequest.getURI().getHost(), ck);
						CookieSyncManager.getInstance().sync();
					}
				}
			}
			// 处理返回
			return processResponse(response, mRequest);
		} catch (HttpException e) {
			// An HttpException from processResponse, raised for a status other than 200 or 304, is
			// rethrown with its own code after the request is aborted.
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw e;
		} catch (URISyntaxException e) {
			// Raised by getUri before any request exists, so nothing is aborted and it surfaces as
			// a RuntimeException rather than an HttpException.
			throw new RuntimeException("Url parser error!", e.getCause());
		} catch (SSLHandshakeException e) {
			// The subclass handlers come before SSLException and IOException so each keeps its own
			// code: 2 for handshake or unverified peer, 6 for other SSL and I/O errors, 3 for pool
			// or connect timeouts, 4 for read timeouts, 5 for no response, 1 for host failures.
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(2, e + "");
		} catch (SSLPeerUnverifiedException e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(2, e + "");
		} catch (SSLException e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(6, e+"");
		} catch (ConnectionPoolTimeoutException e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(3, e + "");
		} catch (ConnectTimeoutException e) {
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(3, e + "");
		} catch (SocketTimeoutException e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(4,e + "");
		} catch (NoHttpResponseException e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(5,e + "");
		} catch (HttpHostConnectException e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(1,e + "");
		} catch (UnknownHostException e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(1, e+"");
		} catch (IOException e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(6, e+"");
		} catch (NullPointerException e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			// A NullPointerException gets one full re-run of doCall with a fresh request and
			// cookie store; a second one, or any exception not listed above, becomes code 0.
			if(mRetryTimes < 1){
				mRetryTimes++;
				return doCall();
			}else{
				AliUserLog.e("HttpClient",e);
				throw new HttpException(0,e+"");
			}
		} catch (Exception e) {
			logNet(e);
			if (null != httpRequest) {
				httpRequest.abort();
			}
			AliUserLog.e("HttpClient",e);
			throw new HttpException(0,e+"");
		}
	}
	
	/**
	 * Every ';' part must be a bare value or hold exactly one '='; a part like "a=b=c" keeps only
	 * "b"; keys are trimmed, so " charset" is found as "charset".
	 */
	protected HashMap<String, String> getContentType(String contentType){
		HashMap<String, String> ret = new HashMap<String, String>();
		String[] contents = contentType.split(";");
		for(String content: contents){
			String[] kv;
			if(content.indexOf('=') == -1){
				// A part without '=' is stored as the Content-Type, so "text/html; charset=utf-8"
				// yields {Content-Type=text/html, charset=utf-8}; a later bare part overwrites an
				// earlier one.
				kv = new String[]{"Content-Type", content};
			}else{
				kv = content.split("=");
			}
			ret.put(kv[0].trim(), kv[1]); 
		}
		return ret;
	}
	
	/**
	 * Returns null unless the entity exists and the status is 200, so a 304 that reaches here
	 * makes processResponse return null.
	 */
	protected Response handleResponse(HttpResponse response, int code, String msg) throws IOException{
		if(Debuggable.isDebug()){
			AliUserLog.d(TAG, "开始handle，handleResponse-1,"+Thread.currentThread().getId());
		}
		Response ret = null;
		HttpEntity entity = response.getEntity();
		if(null != entity && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			if(Debuggable.isDebug()){
			    AliUserLog.d(TAG, "200，开始处理，handleResponse-2,threadid = "+Thread.currentThread().getId());
			}
			ByteArrayOutputStream byteArray = null;
			try{
				byteArray = new ByteArrayOutputStream();
				long t1 = System.currentTimeMillis();
				// Reads the whole ungzipped body into memory, and the time spent reading counts as
				// socket time.
				writeData(entity, 0, byteArray);
				byte[] body = byteArray.toByteArray();
				Header[] heads = response.getHeaders(ETAG);
				// etag 缓存
				String etag = null;
				if(heads.length > 0){
					// Only the first ETag header is read.
					etag = heads[0].getValue();
					mHasEtagInResponse = true;
				}else{
					mHasEtagInResponse = false;
				}
				long t2 = System.currentTimeMillis();
				long socketTime = t2-t1;
				mHttpManager.addSocketTime(socketTime);
				mHttpManager.addDataSize(body.length);
				ret = new HttpUrlResponse(handleResponseHeader(response), code, msg, body);
				// 处理unitgw url
				 String unitGw=((HttpUrlResponse)ret).getHeader().getHead("x-unit-location");
				 // A non-empty x-unit-location header is URL-decoded and stored as the unit
				 // gateway URL in GWUrlSetting.
				 if(unitGw!=null && !"".equals(unitGw)){
					 String unitUrl=URLDecoder.decode(unitGw,"UTF-8");
					 GWUrlSetting.setTbUnitGw(unitUrl);
				 }
				 fillResponse((HttpUrlResponse)ret, response);
			}finally{
				removeEtagFromCache(etagCacheKey);
				if(byteArray != null){
					try {
						byteArray.close();
					} catch (IOException e) {
						throw new RuntimeException("ArrayOutputStream close error!", e.getCause());
					}
				}
				if(entity != null){
					// Consuming the entity even after a failure releases the underlying connection
					// for reuse.
					entity.consumeContent();
				}
				if(Debuggable.isDebug()){
					AliUserLog.d(TAG, "finally,handleResponse");
				}
			}
		}else if(null == entity && response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_MODIFIED && code == HttpStatus.SC_NOT_MODIFIED){
		}
		return ret;
	}
	
	private HttpUrlHeader handleResponseHeader(HttpResponse response) {
		HttpUrlHeader header = new HttpUrlHeader();
		for (Header head : response.getAllHeaders()) {
			header.setHead(head.getName(), head.getValue());
		}
		return header;
	}
	
	protected void fillResponse(HttpUrlResponse response, HttpResponse httpResponse){
		String charset = null;
		String contentType = null;
		long period = getPeriod(httpResponse);
		// The entity is used here without a null check; the only caller in this class reaches this
		// point after handleResponse has checked it.
		Header entityType = httpResponse.getEntity().getContentType();
		if(entityType != null){
			HashMap<String, String> contentTypeMap = getContentType(entityType.getValue());
			charset = contentTypeMap.get("charset");
			contentType = contentTypeMap.get("Content-Type");
		}
		response.setContentType(contentType);
		response.setCharset(charset);
		response.setCreateTime(System.currentTimeMillis());
		response.setPeriod(period);
	}
	
	/**
	 * Cache-Control is tried first: "max-age=3600" splits into [max-age, 3600] and gives 3600. A
	 * value without '=', such as no-cache, or an unparsable number falls through to Expires, which
	 * gives the milliseconds until that date (negative if it has passed). With neither header the
	 * result is 0.
	 */
	protected long getPeriod(HttpResponse response){
		long period = 0;
		Header header = response.getFirstHeader("Cache-Control");
		if(header != null){
			String[] values = header.getValue().split("=");
			if(values.length >= 2){
				try{
					period = parserMaxage(values);
					return period;
				}catch(NumberFormatException e){
					AliUserLog.w(TAG, e);
				}
			}
		}
		header = response.getFirstHeader("Expires");
		if(header != null){
			period =  AndroidHttpClient.parseDate(header.getValue()) - System.currentTimeMillis();
		}
		return period;
	}
	
	
	/**
	 * Returns the number after the first part equal to max-age, ignoring case, or 0 when no part
	 * matches.
	 */
	protected long parserMaxage(String[] values){
		long period = 0;
		for(int idx= 0; idx < values.length; idx++){
			if("max-age".equalsIgnoreCase(values[idx]) && values[idx+1] != null){
				period = Long.parseLong(values[++idx]);
				break;
			}
		}
		return period;
	}
	
	/**
	 * Protected hook: besides 200, only 304 is passed on to handleResponse; returning true for
	 * more codes lets a subclass have them handled instead of thrown.
	 */
	protected boolean willHandleOtherCode(int code, String msg){
		if(code == HttpStatus.SC_NOT_MODIFIED){
			return true;
		}
		return false;
	}
	
	public HttpUrlRequest getRequest() {
		return mRequest;
	}
	
	/**
	 * 写数据到outputstream中
	 * @param hcEntity	HttpEntity
	 * @param output	OutputStream
	 * @throws IOException
	 */
	protected void writeData(HttpEntity hcEntity, long startLength, OutputStream output) throws IOException{
		// 如果output为空，则只是关闭连接
		if (output == null) {
			// The entity is drained first, so the connection is released before the argument error
			// is thrown.
			hcEntity.consumeContent();
			throw new IllegalArgumentException(
					"Output stream may not be null");
		}
		// Returns a stream that decompresses gzip content, matching the Accept-Encoding header
		// that doCall adds.
		InputStream inputStream = AndroidHttpClient.getUngzippedContent(hcEntity);
		long contentLength = hcEntity.getContentLength();
		try {
			byte[] tmp = new byte[2048];
			long curData = startLength;
			int l = 0;
			while ((l = inputStream.read(tmp)) != -1) {
				// Cancellation stops reading and leaves a partial body in output without any
				// error, and the caller still builds a response from it.
				if (mRequest.isCanceled()) {	// 请求被界面取消!
					break;
				} else {
					output.write(tmp, 0, l);
					curData += l;
				}
			}
			output.flush();
		} catch (Exception e) {
			AliUserLog.w(TAG, e);
			// Any failure, including one from writing to output, is rewrapped as an IOException
			// that carries only the message; the input stream is closed in every case.
			throw new IOException("HttpWorker Request Error!"+e.getLocalizedMessage());
		} finally {
			IOUtil.closeStream(inputStream);
		}
	}
	
	/**
	 * 输出网络异常日志
	 * @param e
	 */
	private void logNet(Exception e){
		AliUserLog.e("HttpWorker",e);
	}
	
	private boolean hasIfNoneMatchInRequest = false;

	private boolean mHasEtagInResponse = false;
	private static final String ETAG = "ETag";
	private static final String IF_NONE_MATCH="If-None-Match";
	private static final long ETAG_CACHE_EXPIRES = 1000 * 60 * 60 * 24 * 7;// 一周
	private String etagCacheKey = null;
	/**
	 * 请求前处理
	 * @param head
	 * @param request
	 */
	private void processRequest(HttpUriRequest head, HttpUrlRequest request){
		etagCacheKey = String.valueOf(request.hashCode());
		Object etagCacheValue = getEtagCacheValue(etagCacheKey);
	}

	/**
	 * 获取etag缓存值，缓存未启用，始终返回null
	 * @param key
	 * @return
	 */
	private Object getEtagCacheValue(String key){
		return null;
	}

	/**
	 * 删除key对应的etag缓存，缓存未启用，不做任何处理
	 * 
	 * @param key
	 */
	private void removeEtagFromCache(String key) {
	}

	/**
	 * One handler instance, holding no state, is shared by all workers and installed on the client
	 * on every call.
	 */
	private static final HttpRequestRetryHandler sHttpRequestRetryHandler = new ZHttpRequestRetryHandler();
	
	/**
	 * Status 200, or any code willHandleOtherCode accepts, goes to handleResponse; any other
	 * status is thrown as an HttpException whose code is the HTTP status, e.g. 404 or 500.
	 */
	public Response processResponse(HttpResponse response, HttpUrlRequest request) throws HttpException, IOException{
		int code = response.getStatusLine().getStatusCode();
		String message = response.getStatusLine().getReasonPhrase();
		Response ret = null;
		if(code == HttpStatus.SC_OK || willHandleOtherCode(code, message)){
			ret = handleResponse(response, code, message);
		}else{
			throw new HttpException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
		}
		return ret;
	}
}
