package mtopsdk.ncache;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.ssl.ISslCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import unnamed.ByteArrayBodyHandler;
import unnamed.UrlUtils;
import unnamed.SpdyNetwork;
import unnamed.DegradableNetwork;
import unnamed.RequestImpl;
import unnamed.HttpNetwork;
import unnamed.NetworkStatHelper;
import unnamed.RequestStatistics;
import unnamed.ArgsBuilder;

/**
 * Wraps one Network implementation, chosen at construction, for synchronous GET and POST calls;
 * every call returns null on failure instead of throwing.
 */
public class CacheNetwork {
  private static final String logTag = "NCache";
  private static final String getMethod = "GET";
  private static final String postMethod = "POST";

  Network network = null;

  public static enum NetworkType {
    http, spdy, degrage
  }

  /**
   * 构造函数
   * 
   * @param context 上下文
   * @param networkType 网络类型，为null时使用degrage
   */
  public CacheNetwork(Context context, NetworkType networkType) {
    // A null type falls back to the degradable network, the same as the default branch below.
    if (networkType == null) {
      networkType = NetworkType.degrage;
    }
    
    switch (networkType) {
    case http:
      network = new HttpNetwork(context);
      break;
    case spdy:
      network = new SpdyNetwork(context);
      break;
    case degrage:
      network = new DegradableNetwork(context);
      break;
    default:
      network = new DegradableNetwork(context);
    }
  }

  /**
   * 构造函数
   * 
   * @param context 上下文
   */
  public CacheNetwork(Context context) {
    this(context, NetworkType.degrage);
  }

  /**
   * get方法,http请求
   * 
   * @param url 请求地址
   * @param headers 请求头
   * @param followRedirects 是否支持自动跳转
   * @param retryOnConnectionFailure 未使用
   * @param retryTime 最大重试次数
   * @return 响应，失败时为null
   */
  public Response get(String url, Map<String, String> headers,
      boolean followRedirects, boolean retryOnConnectionFailure,
      int retryTime) {
    // retryOnConnectionFailure is passed along but never reaches the built request.
    return performRequest(url, headers, null, followRedirects,
        retryOnConnectionFailure, retryTime, getMethod, null);
  }

  /**
   * get方法,https请求
   * 
   * @param url 请求url
   * @param headers 请求头
   * @param followRedirects 是否支持自动跳转
   * @param retryOnConnectionFailure 未使用
   * @param retryTime 最大重试次数
   * @param callback https回调
   * @return 响应，失败时为null
   */
  public Response gets(String url, Map<String, String> headers,
      boolean followRedirects, boolean retryOnConnectionFailure,
      int retryTime, ISslCallback callback) {
    return performRequest(url, headers, null, followRedirects,
        retryOnConnectionFailure, retryTime, getMethod, callback);
  }

  /**
   * post方法,http请求
   * 
   * @param url 请求地址
   * @param headers 请求头
   * @param body 请求数据
   * @param followRedirects 是否支持自动跳转
   * @param retryOnConnectionFailure 未使用
   * @return 响应，失败时为null
   */
  public Response post(String url, Map<String, String> headers, byte[] body,
      boolean followRedirects, boolean retryOnConnectionFailure) {
    // POST has no retry parameter and always allows at most 3 retries.
    return performRequest(url, headers, body, followRedirects,
        retryOnConnectionFailure, 3, postMethod, null);
  }

  /**
   * post方法,https请求
   * 
   * @param url 请求地址
   * @param headers 请求头
   * @param body 请求数据
   * @param followRedirects 是否支持自动跳转
   * @param retryOnConnectionFailure 未使用
   * @param callback https回调
   * @return 响应，失败时为null
   */
  public Response posts(String url, Map<String, String> headers, byte[] body,
      boolean followRedirects, boolean retryOnConnectionFailure,
      ISslCallback callback) {
    return performRequest(url, headers, body, followRedirects,
        retryOnConnectionFailure, 3, postMethod, callback);
  }

  /**
   * 同步请求
   * 
   * @param url 请求url
   * @param headers 请求头
   * @param body 请求数据
   * @param followRedirects 是否支持自动跳转
   * @param retryOnConnectionFailure 未使用
   * @param retryTime 最大重试次数
   * @param method 请求方式(GET/POST)
   * @param callback https回调
   * @return 响应，失败时为null
   */
  private Response performRequest(String url, Map<String, String> headers,
      byte[] body, boolean followRedirects,
      boolean retryOnConnectionFailure, int retryTime, String method,
      ISslCallback callback) {
    // The request is built even when the URL failed to parse; in that case it carries no URL and
    // host below stays empty.
    Request request = buildRequest(url, headers, body, followRedirects,
        retryTime, method, callback);

    Response response = null;
    if (network != null) {
      response = network.syncSend(request, null);
      // A null response is both returned to the caller and reported as a network exception with
      // result code -251 and type "rt", tagged with the request host.
      if (response == null) {
        // Statistics failures are caught and only logged so reporting can never turn a null
        // response into a thrown error.
        try {
          String host = "";
          if (request.getURL() != null) {
            host = request.getURL().getHost();
          }
          Map<String, String> ext = ArgsBuilder.getArgsMap("Request returns null for url: " + url, null);
          if (ext != null) {
            ext.put("resultCode", String.valueOf(-251));
            ext.put("exceptionType", "rt");
            ext.put("host", host);
            RequestStatistics.commitNetworkException(ext);
          }
        } catch (Throwable e) {
          TBSdkLog.e(logTag, "UT error.", e);
        }
      }
    } else {
      // Reached only if the network field was cleared after construction, since every constructor
      // path assigns it.
      TBSdkLog.e(logTag, "delegate network error");
    }

    return response;
  }

  /**
   * 构造请求Request
   * 
   * @param url 请求url
   * @param headers 设置头
   * @param body 请求数据
   * @param followRedirects 是否支持自动跳转
   * @param retryTime 最大重试次数
   * @param method 请求方式(GET/POST)
   * @param callback https回调
   * @return 构造好的请求
   */
  private Request buildRequest(String url, Map<String, String> headers,
      byte[] body, boolean followRedirects, int retryTime,
      String method, ISslCallback callback) {
    RequestImpl request = new RequestImpl();
    try {
      // A malformed URL is logged, not thrown; the request then goes out without a URL and the
      // send decides the outcome.
      String decodedUrl = UrlUtils.tryDecodeUrl(url);
      request.setUrL(new URL(decodedUrl));
    } catch (MalformedURLException e) {
      TBSdkLog.e(logTag, "url", e);
    }

    // Null headers leave the request's headers unset rather than setting an empty list.
    if (headers != null) {
      List<Header> headerList = new ArrayList<Header>();
      // Each map entry becomes one header; the map's keys cannot repeat, so each header name
      // appears once.
      Iterator<String> iterator = headers.keySet().iterator();
      while (iterator.hasNext()) {
        String headerName = iterator.next();
        Header header = new BasicHeader(headerName, headers.get(headerName));
        headerList.add(header);
      }

      request.setHeaders(headerList);
    }

    // GET calls pass a null body, so only POST requests get a body handler.
    if (body != null) {
      request.setBodyHandler(new ByteArrayBodyHandler(this, body));
    }
    request.setFollowRedirects(followRedirects);
    request.setRetryTime(retryTime);
    request.setMethod(method);
    request.setSslCallback(callback);

    return request;
  }

  /**
   * 判断该请求URL是否支持SPDY请求，始终返回true
   * 
   * @param url 请求url
   * @return true
   */
  public static boolean isSupportSpdy(String url) {
    // Ignores the URL; every URL is treated as SPDY-capable.
    return true;
  }

  /**
   * 重置该URL的网络统计
   * 
   * @param url 请求url
   */
  public static void resetStat(String url) {
    // Clears the shared network statistics kept for this URL.
    NetworkStatHelper.getNetworkStat().reset(url);
  }
}
