/*
 * Serializable holder for one request and its response, with a readable summary built by toString.
 */
package anetwork.channel.trace;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TraceRecord implements Serializable {

	/**
	 * 	请求地址
	 */
	public String url;
	/**
	 * 	url是否匹配host
	 */
	public boolean isMatchHost = true;
	/**
	 * 请求头
	 */
	public Map<String, List<String>> requestHeaders;
	/**
	 * 	请求的数据
	 */
	public byte[] requestBody;
	/**
	 * 	状态码
	 */
	public int statusCode;
	/**
	 * 响应头
	 * */
	public Map<String, List<String>> responseHeaders;
	/**
	 * 响应数据
	 */
	public byte[] responseBody;

	
	/**
	 * Bodies are decoded as UTF-8. A null body or any decoding failure leaves the printed value as
	 * null, and headers print through the map's own toString.
	 */
	@Override
	public String toString() { 
		// Both stay null unless their body decodes, so the builder appends the text null rather
		// than throwing.
		String request = null;
		String response = null;
		if (requestBody != null) {
			try {
				request = new String(requestBody, "utf-8");
			} catch (Throwable e) {}
		}
		if (responseBody != null) {
			try {
				response = new String(responseBody, "utf-8");
			} catch (Throwable e) {}
		}
		StringBuilder builder = new StringBuilder();
		builder.append("TraceRecord [");
		builder.append(" url=").append(url);
		builder.append(", requestHeaders=").append(requestHeaders);
		builder.append(", requestBody=").append(request);
		builder.append(", statusCode=").append(statusCode);
		builder.append(", responseHeaders=").append(responseHeaders);
		builder.append(", responseBody=").append(response);
		builder.append("]");

		return builder.toString();
	}


	private static final long serialVersionUID = -1154392029504559525L;

}
