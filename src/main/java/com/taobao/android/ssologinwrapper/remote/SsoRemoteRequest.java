/*
 * Builds a query-string URL from a request parameter object, sends it as an HTTP or HTTPS request,
 * and returns whatever the response object parses from the body. Subclasses fill two maps in
 * assembleParams: plain query parameters, and fields that are serialized into one JSON "data"
 * parameter. doRequest calls generateUrl, opens a plain or TLS connection (tunneled through a
 * proxy when the app context reports one), and records the status code on the response. It then
 * reads the whole body, gunzipping it when the server says so, and hands the bytes to the
 * response's parse method.
 */
package com.taobao.android.ssologinwrapper.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.ssologinwrapper.remote.httpscer.SSLTunnelSocketFactory;
import com.taobao.android.ssologinwrapper.remote.httpscer.X509TrustManagerStrategy;
import com.taobao.android.ssologinwrapper.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.json.JSONObject;

/**
 * <b>this class is internal use only</b>. 
 */
public abstract class SsoRemoteRequest {

	private final String UA = "anclient";

	private Context appContext;

	/**
	 * Sent to the tunnel socket factory only when an HTTPS proxy is in use.
	 */
	private String userAgent = UA;

	/**
	 * constructor of this class with one param
	 * @param appContext 
	 */
	public SsoRemoteRequest(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * Returns an empty string when requestParam is null or the base URL is empty. Common
	 * parameters are written after assembleParams, so they replace any same-named keys a subclass
	 * set.
	 */
	protected String generateUrl(ISsoRemoteRequestParam requestParam,
			boolean isUsingHttps) {
		if (requestParam == null) {
			return "";
		}

		HashMap<String, String> mapParams = new HashMap<String, String>();
		HashMap<String, String> params = new HashMap<String, String>();
		assembleParams(mapParams, params, requestParam);

		// insert common params.
		mapParams.put("ttid", requestParam.getTtid());
		mapParams.put("imei", requestParam.getImei());
		mapParams.put("imsi", requestParam.getImsi());
		// With no server time, "t" falls back to the device clock in milliseconds.
		if (TextUtils.isEmpty(requestParam.getServerTime())) {
			mapParams.put("t", String.valueOf(System.currentTimeMillis()));
		} else {
			mapParams.put("t", requestParam.getServerTime());
		}
		if (!TextUtils.isEmpty(requestParam.getDeviceId())) {
			mapParams.put("device_id", requestParam.getDeviceId());
		}
		if (!TextUtils.isEmpty(requestParam.getDeviceId())) {
			mapParams.put("deviceId", requestParam.getDeviceId());
		}
		mapParams.put("appKey", requestParam.getAppKey());

		String baseUrl = (isUsingHttps ? Utils.BASE_API_URL_HTTPS
				: Utils.BASE_API_URL_HTTP);

		// Subclass fields become one JSON string, e.g. params {a=1} gives data={"a":"1"}.
		JSONObject jsonObjectVal = new JSONObject(params);
		mapParams.put("data", jsonObjectVal.toString());

		if (baseUrl != null && baseUrl.length() > 0) {
			Uri rawUri = Uri.parse(baseUrl);
			Uri.Builder builder = rawUri.buildUpon();
			String path = rawUri.getPath();
			// Adds an empty path segment when the base URL has no path, so the query string
			// follows a path.
			if (path == null || path.length() == 0) {
				builder = builder.appendPath("");
			}
			// HashMap order decides parameter order, so it is not fixed. appendQueryParameter
			// encodes each key and value.
			for (Object entryObj : mapParams.entrySet().toArray()) {
				builder = builder.appendQueryParameter(
						((Map.Entry<String, String>) entryObj).getKey(),
						((Map.Entry<String, String>) entryObj).getValue());
			}
			return builder.toString();
		} else {
			return "";
		}
	}

	/**
	 * Subclasses put raw query parameters in mapParams and the fields for the JSON "data" value in
	 * params.
	 */
	public abstract void assembleParams(HashMap<String, String> mapParams,
			HashMap<String, String> params,
			ISsoRemoteRequestParam requestParam);
	
	/**
	 * http or https request to the server;
	 * @param requestParam requestParam 
	 * 
	 * @param ssoRemoteResponse ssoRemoteResponse
	 *            
	 * @param isUsingHttps isUsingHttps 
	 *             
	 * @return Object
	 * @throws IOException 
	 */
	public Object doRequest(ISsoRemoteRequestParam requestParam,
			SsoRemoteResponse ssoRemoteResponse, boolean isUsingHttps)
			throws IOException {

		String url = generateUrl(requestParam, isUsingHttps);

		Log.v("sso request", "url:" + url);

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		URL hrequrl = new URL(url);

		HttpURLConnection hConn = null;

		if (isUsingHttps) {
			hConn = getHttpsApiConnector(hrequrl);
		} else {
			hConn = getHttpApiConnector(hrequrl);
		}

		// Asks for gzip. The body is decompressed only when Content-Encoding is exactly "gzip",
		// case-sensitive.
		hConn.setRequestProperty("Accept-Encoding", "gzip");

		hConn.connect();

		int rspCode = hConn.getResponseCode();

		// The code is stored before the body is read. HttpURLConnection throws from getInputStream
		// for error statuses, so the caller still sees the code.
		ssoRemoteResponse.httpCode = rspCode;

		DataInputStream dis = null;

		InputStream is = hConn.getInputStream();
		GZIPInputStream gStream = null;
		if (hConn.getContentEncoding() != null
				&& "gzip".compareTo(hConn.getContentEncoding()) == 0) {
			gStream = new GZIPInputStream(is);
			dis = new DataInputStream(gStream);
		} else {
			dis = new DataInputStream(is);
		}

		int bufSize = 2048;
		byte[] sbuf = new byte[bufSize];
		// Copies the stream in 2048-byte chunks until read returns -1, buffering the whole body in
		// memory.
		for (;;) {
			int rdLen = dis.read(sbuf, 0, bufSize);
			if (rdLen == -1) {
				break;
			}
			result.write(sbuf, 0, rdLen);
		}
		if (dis != null)
			dis.close();
		if (gStream != null)
			gStream.close();

		return ssoRemoteResponse.parse(result.toByteArray());

	}

	private HttpURLConnection getHttpApiConnector(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	private HttpsURLConnection getHttpsApiConnector(URL url)
			throws IOException {

		SSLSocketFactory sslSocketFactory = null;
		try {
			// True on API levels above 8.
			boolean isVersionUp = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;// 大于2.2时
			TrustManager[] tm = null;
			// A null trust manager array makes SSLContext.init use the platform defaults. That
			// happens on API 8 or lower, or when the strategy supplies no manager.
			if (!isVersionUp || X509TrustManagerStrategy.getX509TrustManager() == null) {
				// fall back to the platform's default trust managers
				Log.v("https", "use the default trust :" + isVersionUp + ",v="+Build.VERSION.SDK_INT);
				tm = null;
			} else {
				tm = new TrustManager[] { X509TrustManagerStrategy.getX509TrustManager() };
			}
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tm, new java.security.SecureRandom());
			sslSocketFactory = sslContext.getSocketFactory();

		} catch (Exception e) {
			e.printStackTrace();
		}

		SSLTunnelSocketFactory sf = null;
		HttpHost host = Utils.getHttpsProxyInfo(appContext);
		// With a proxy, the tunnel factory wraps the TLS factory and uses the proxy host and port.
		// Otherwise the TLS factory is set directly on the connection.
		if (host != null) {
			
			Log.d("https connector", "https:proxy:" + host.getHostName() + ":"
					+ host.getPort());
			sf = new SSLTunnelSocketFactory(host.getHostName(), host.getPort(),
					sslSocketFactory, userAgent);
		}else{
			Log.d("https connector", "https:proxy: none");
		}

		HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();

		if (sf != null) {
			httpsConnection.setSSLSocketFactory(sf);
		} else {
            httpsConnection.setSSLSocketFactory(sslSocketFactory);
		}

		httpsConnection.setRequestProperty("Connection", "Keep-Alive");
		return httpsConnection;
	}

}
