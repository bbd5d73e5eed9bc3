/*
 * Sends Request objects over a shared Apache HttpClient and turns the JSON replies into Response
 * objects. performRequest runs each request on a fixed pool: it skips cancelled ones, posts the
 * start callback, calls performRequestSync, and posts completion. performRequestSync checks the
 * URL, attaches parameters, and serves successful cached responses by key. Otherwise it calls
 * dispatchRequest and parses the result. dispatchRequest converts connection, timeout and other
 * failures into an err_msg/err_code JSON object. The request path builds a method-specific request
 * with shared timeouts, adds headers and a multipart or form body, and decodes gzip or deflate
 * replies.
 */
package com.umeng.comm.core.nets.dispatcher;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.RequestParams;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

/**
 * 请求的发送器，执行请求，并将结果映射为自定义的响应类型。
 */
public class NetworkFlinger extends AbsHttpStack {


    /**
     * Sized once at class load to the CPU count; for example, 4 cores give 4 worker threads and
     * later requests wait in the pool's queue.
     */
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(Runtime
            .getRuntime().availableProcessors());

    /**
     * Static and shared by all instances; this class only ever adds entries to it.
     */
    private static Map<String, Response> mCachedRequests = new ConcurrentHashMap<String, Response>();

    // 连接超时设置为120秒
    public static final int CONN_TIMEOUT = 120000;
    // Socket读取超时设置为120秒
    public static final int SO_TIMEOUT = 120000;
    private static final String TAG = NetworkFlinger.class.getName();

    private static HttpParams mDefaultParams = new BasicHttpParams();

    private static  HttpClient mHttpClient;
    static{
        // The argument is the User-Agent string. One client serves every thread in the pool.
        mHttpClient = AndroidHttpClient.newInstance("android");
    }

    @Override
    public <T extends Response> void performRequest(final Request<T> request) {
        Exist.b(Exist.a() ? 1 : 0);
        mExecutorService.execute((new Runnable() {
            @Override
            public void run() {
                Exist.b(Exist.a() ? 1 : 0);
                // Cancellation is checked only here; cancelling after this point does not stop the
                // call or its callbacks.
                if(!request.isCancel()){
                    requestStart(request);
                    Response response = performRequestSync(request);
                    requestComplete(request, (T)response);
                }
            }
        }));
    }

    
    @Override
    public <T extends Response> T performRequestSync(Request<T> request) {
        Exist.b(Exist.a() ? 1 : 0);
        Response response = null;
        if (request == null) {
            Log.e(TAG, "### The Http request is null.");
            return nullResponse(request);
        } 
        final String url = request.getBaseUrl();
        // The literal text "null" is also rejected, as produced by concatenating a null URL.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            Log.e("", " =====>  无效的网络请求的地址: url = " + url);
            return nullResponse(request);
        }
        // 附加请求参数
        request.attachParams();
        // The key is read after attachParams has run on the request.
        String key = request.getCacheKey();
        
        // A cache hit returns the same stored Response object without any network call or parsing.
        if(request.shouldCache() && mCachedRequests.containsKey(key)){
            return (T)mCachedRequests.get(key);
        }
        // On a miss the reply is parsed and stored only when caching is on and errCode is 0;
        // failed replies are never cached.
        JSONObject jsonObject = dispatchRequest(request);
        //1. 開始解析返回的結果
        response = parseResponse(request, jsonObject);
        //2. 如果需要緩存則需要存儲緩存
        if(request.shouldCache() && response != null && response.errCode == 0){
            //只缓存成功的请求
            mCachedRequests.put(key, response);
        }
        return (T)response;
    }

    private <T extends Response> T nullResponse(Request<T> request){
        Exist.b(Exist.a() ? 1 : 0);
        // Builds an error JSON with err_code -1 and the invalid-request message, then runs it
        // through the request's own response parsing.
        return (T) parseResponse(request, prepareErrJsonObject(ResFinder.getString("umeng_comm_invalid_req"), -1));
    }
    /**
     * 执行请求
     */
    protected JSONObject dispatchRequest(Request<?> request) {
        Exist.b(Exist.a() ? 1 : 0);
        JSONObject jsonObject;
        // Connection failures and any other exception keep -101; only timeouts change it to -102.
        int errCode = -101;
        String errMsg;
        printRequestToLog(request);
        try {
            jsonObject = request(request);
            return jsonObject;
        } catch (HttpHostConnectException e) {
            Log.e(TAG, "无法连接到服务器,请检查您的网络~");
            errMsg = ResFinder.getString("umeng_comm_http_conn_failed");
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            Log.e(TAG, "服务器连接超时,请检查您的网络~");
            errMsg = ResFinder.getString("umeng_comm_http_time_out");
            errCode = -102;
        } catch (Exception e) {
            errMsg = ResFinder.getString("umeng_comm_http_req_failed");
            e.printStackTrace();
        }
        // This object has the same err_msg/err_code keys as the one built by nullResponse, so both
        // pass through parseResponse the same way.
        jsonObject = prepareErrJsonObject(errMsg, errCode);
        return jsonObject;
    }

    /**
     * 构造错误时的JSON对象
     */
    private JSONObject prepareErrJsonObject(String errMsg, int errCode) {
        Exist.b(Exist.a() ? 1 : 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("err_msg", errMsg);
            jsonObject.put("err_code", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /* ------------------------ The following methods are used for HTTP request ----------------- */
    private JSONObject request(Request<?> request) throws ClientProtocolException, IOException, JSONException {
        Exist.b(Exist.a() ? 1 : 0);
        // Order matters: headers and the body must be set on the request object before execute
        // sends it.
        HttpRequestBase httpRequest = createHttpRequestBase(request);
        addHttpHeaders(httpRequest, request.getHeaders());
        attachMultipartParams(request, httpRequest);
        // Exceptions from execute go up to dispatchRequest, which maps them to error codes.
        HttpResponse response = mHttpClient.execute(httpRequest);
        try {
            JSONObject jsonObject = parseHttpResponse(response);
            return jsonObject;
        } finally {
            // Consuming the entity, read or not, gives the connection back to the shared client's
            // pool.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        }
    }

    /**
     * 获取具体的http request对象
     */
    protected HttpRequestBase createHttpRequestBase(Request<?> request) {
        Exist.b(Exist.a() ? 1 : 0);
        HttpRequestBase httpRequest = null;
        // Each of PUT, POST, GET and DELETE maps to the matching Apache request built from
        // generateUrl.
        switch (request.getHttpMethod()) {
            case PUT:
                httpRequest = new HttpPut(request.generateUrl());
                break;
            case POST:
                httpRequest = new HttpPost(request.generateUrl());
                break;
            case GET:
                httpRequest = new HttpGet(request.generateUrl());
                break;
            case DELETE:
                httpRequest = new HttpDelete(request.generateUrl());
                break;
        }
        // Every request gets the same shared params object.
        httpRequest.setParams(defaultHttpParams());
        return httpRequest;
    }

    /**
     * This mutates one shared static params object on each call. It always writes the same values,
     * one pool thread at a time.
     */
    private static synchronized HttpParams defaultHttpParams() {
        Exist.b(Exist.a() ? 1 : 0);
        // Both connect and read timeouts are 120000 ms, which is 120 seconds.
        HttpConnectionParams.setConnectionTimeout(mDefaultParams, CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(mDefaultParams, SO_TIMEOUT);
        HttpConnectionParams.setTcpNoDelay(mDefaultParams, true);
        // Stale-connection checking is off and TCP_NODELAY is on. HTTP/1.1 with Expect:
        // 100-continue is also set.
        HttpConnectionParams.setStaleCheckingEnabled(mDefaultParams, false);
        HttpProtocolParams.setVersion(mDefaultParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUseExpectContinue(mDefaultParams, true);
        return mDefaultParams;
    }

    /**
     * 为post或者put请求以http 表单的形式添加请求参数。
     */
    protected void attachMultipartParams(Request<?> request, HttpRequestBase httpRequest)
            throws UnsupportedEncodingException {
        Exist.b(Exist.a() ? 1 : 0);
        // Only POST and PUT get a body; GET and DELETE are sent without one.
        if (isPostOrPut(request)) {
            addMultipartEntityParams((HttpEntityEnclosingRequestBase)httpRequest,
                    request);
        }
    }

    private boolean isReqSuccess(HttpResponse httpResponse) {
        Exist.b(Exist.a() ? 1 : 0);
        // Any other status, such as 204 or 500, makes parseHttpResponse return null.
        // dispatchRequest then returns that null instead of an error object.
        return httpResponse.getStatusLine().getStatusCode() == 200;
    }

    /**
     * 解析http请求返回的结果
     */
    protected JSONObject parseHttpResponse(HttpResponse httpResponse) throws IOException, JSONException {
        Exist.b(Exist.a() ? 1 : 0);
        JSONObject result = null;
        if (isReqSuccess(httpResponse)) {
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null ) {
                InputStream in = entity.getContent();
                
                // 判断是否压缩过的数据，如果是则解压缩
                Header header = httpResponse.getFirstHeader("Content-Encoding");
                // gzip is checked first and deflate only otherwise. Any other encoding is read as
                // raw text. Both checks ignore case.
                if (isGZipCompressed(header)) {
                    Log.i(TAG, "  Use GZIPInputStream get data....");
                    in = new GZIPInputStream(in);
                }else{
                    if(isDeflate(header)){
                        Log.i(TAG, "  Use InflaterInputStream get data....");
                        in = new InflaterInputStream(in);
                    }
                }
                String content = NetworkUtils.convertStreamToString(in);
                // An empty body gives null; a non-JSON body throws JSONException to the caller.
                if (!TextUtils.isEmpty(content)) {
                    result = new JSONObject(content);
                }
            }
        }
        return result;
    }
    
    private boolean isGZipCompressed(Header header) {
        Exist.b(Exist.a() ? 1 : 0);
        return header != null && header.getValue().equalsIgnoreCase("gzip");
    }
    private boolean isDeflate(Header header){
        Exist.b(Exist.a() ? 1 : 0);
        return header != null && header.getValue().equalsIgnoreCase("deflate");
    }

    private void addListParams(MultipartEntity multipartEntity, String key, List<String> list)
            throws UnsupportedEncodingException {
        Exist.b(Exist.a() ? 1 : 0);
        for (String item : list) {
            // Each list item becomes its own part with the same name, encoded in the platform
            // default charset.
            multipartEntity.addPart(key, new StringBody(item, Charset.defaultCharset()));
        }
    }

    private boolean hasBodyParams(Request<?> request) {
        Exist.b(Exist.a() ? 1 : 0);
        // Either body params or file params being non-empty is enough to choose the multipart
        // body.
        return request.getParams().getBodyParams().size() > 0
                || request.getParams().getFileParams().size() > 0;
    }

    private void addMultipartEntityParams(HttpEntityEnclosingRequestBase httpRequestBase, Request<?> request)
            throws UnsupportedEncodingException {
        Exist.b(Exist.a() ? 1 : 0);
        // 首先把请求中的参数添加到requestBody中
        String json = request.toJson() == null ? "" : request.toJson().toString();
        Map<String, Object> bodyParams = request.getParams().getBodyParams();
        // For example, a body param {"a":"1"} gives a multipart part named "a". With no body or
        // file params, the request instead sends one UTF-8 form field content=<request JSON>.
        if(hasBodyParams(request)){
            MultipartEntity multipartEntity = new MultipartEntity();
            addBodyParams(multipartEntity,bodyParams);
            addBinaryParams(multipartEntity, request.getParams().getFileParams());
            httpRequestBase.setEntity(multipartEntity);
        }else{
            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
            params.add(new BasicNameValuePair("content",json));
            httpRequestBase.setEntity(new UrlEncodedFormEntity(params ,"UTF-8"));
        }
    }

    private void addBodyParams(MultipartEntity multipartEntity,Map<String, Object> bodyParams) throws UnsupportedEncodingException {
        Exist.b(Exist.a() ? 1 : 0);
        for (String key : bodyParams.keySet()) {
            Object value = bodyParams.get(key);
            if (isListParams(value)) {
                Log.e(TAG, "### 同名参数列表 :" + value);
                // Any List value goes down this path, and its items are treated as strings.
                addListParams(multipartEntity, key, (List<String>)value);
            } else {
                multipartEntity.addPart(key,
                        new StringBody(bodyParams.get(key).toString(), Charset.defaultCharset()));
            }
        }
    }
    private void addBinaryParams(MultipartEntity multipartEntity, List<RequestParams.FilePair> binaryList) {
        Exist.b(Exist.a() ? 1 : 0);
        for (RequestParams.FilePair pair : binaryList) {
            byte[] data = pair.mBinaryData;
            // Files with null or zero-length data are left out of the body.
            if (data == null || data.length < 1) {
                continue;
            }
            // A missing file name is replaced by the current time in milliseconds as decimal text.
            String fileName = TextUtils.isEmpty(pair.mFileName) ? "" + System.currentTimeMillis() : pair.mFileName;
            ByteArrayBody fileBody = new ByteArrayBody(data, fileName);
            multipartEntity.addPart(pair.mParamName, fileBody);
        }
    }

    private void addHttpHeaders(AbstractHttpMessage httpMessage,
            Map<String, String> headers) {
        Exist.b(Exist.a() ? 1 : 0);
        // gzip is always requested, which is why parseHttpResponse checks Content-Encoding.
        httpMessage.addHeader("Accept-Encoding", "gzip");
        httpMessage.addHeader("Keep-Alive", "true");
        if (headers != null && headers.size() > 0) {
            Set<String> keySet = headers.keySet();
            for (String key : keySet) {
                // addHeader appends rather than replaces, so a caller header with the same name is
                // sent alongside the defaults.
                httpMessage.addHeader(key, headers.get(key));
            }
        }
    }

    /**
     * 判断当前的参数键值对是否参数列表。
     */
    private boolean isListParams(Object list) {
        Exist.b(Exist.a() ? 1 : 0);
        return (list instanceof List<?>);
    }

    /**
     * 判断请求的url是否合法
     */
    @SuppressWarnings("unused")
    protected boolean isUrlValid(String url) {
        Exist.b(Exist.a() ? 1 : 0);
        return !TextUtils.isEmpty(url);
    }

    private boolean isPostOrPut(Request<?> req) {
        Exist.b(Exist.a() ? 1 : 0);
        return (req.getHttpMethod() == Request.HttpType.POST || req.getHttpMethod() == Request.HttpType.PUT);
    }

    /**
     * 打印请求日志
     */
    protected void printRequestToLog(Request<?> request) {
        Exist.b(Exist.a() ? 1 : 0);
        // Logs body params and headers at debug level.
        Log.d(TAG, "### HTTP请求 : url = " + request.getBaseUrl() + ", 请求方法 : "
                + request.getHttpMethod().toString()
                + ", params : " + request.getParams().getBodyParams() + ", headers = " + request
                        .getHeaders());
    }

}
