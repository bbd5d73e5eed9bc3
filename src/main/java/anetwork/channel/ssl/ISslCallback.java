package anetwork.channel.ssl;

import unnamed.SslPublicKey;

/**
 * Callback the SSL layer uses to fetch the public key, store a new certificate and choose the SSL
 * mode.
 */
public interface ISslCallback {
	/**
	 * 获取Publickey的接口，返回协议栈定义的 SslPublicKey 对象
	 * @return SslPublicKey 对象
	 */
	public SslPublicKey getPublicKey();
	/**
	 * 实现将新的Certificate写到磁盘上
	 * @param data
	 * @param length
	 */
	public int putCertificate(byte[] data,int length);
	/**
	 * 获取需要的ssl模式,参考SslMode类
	 * @return 设置ssl加密的方式,参考SslMode类
	 */
    public int sslMode();

}
