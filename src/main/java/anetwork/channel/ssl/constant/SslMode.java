/*
 * SSL modes, each mapped to the int code that intValue returns, 0 or 1.
 */
package anetwork.channel.ssl.constant;

/**
 * SSL模式
 */
public enum SslMode {
	/**
	 * SSL不加密
	 */
	SSL_NOT_ENCRYPT(0),
	/**
	 * SSL 0-RTT
	 */
	SSL_0_RTT(1);
	
	private int code;
	private SslMode(int code) {
        this.code = code;
    }
	
	public int intValue() {
        return code;
    }
}
