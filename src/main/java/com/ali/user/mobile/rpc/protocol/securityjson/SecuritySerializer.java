/*
 * Packs a request as form name-value pairs and encrypts its parameters with a fresh 24-character
 * key on each call. packet stores that key in SecurityThreadLocal so SecurityDeserializer can
 * decrypt the reply on the same thread, so packet must run before the response is parsed. The key
 * travels RSA-encrypted with the server public key from RSAKey.
 */
package com.ali.user.mobile.rpc.protocol.securityjson;

import android.text.TextUtils;

import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractSerializer;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.ali.user.mobile.rpc.safe.TriDes;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用动态密钥进行加密的JSON请求打包类
 *
 */
public class SecuritySerializer extends AbstractSerializer {
	private static final String TAG = "login.SecuritySerializer";
	public static final String VERSION = "1.0.0";
	private Object mExtParam;
	private int mId;
	public SecuritySerializer(String operationType, Object params) {
		super(operationType, params);
	}
	@Override
	public Object packet() throws RpcException {
		String dynamicKey = SecurityKey.getRandomString(24);
		SecurityThreadLocal.set(dynamicKey);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		if (mExtParam != null) {
			values.add(new BasicNameValuePair("extParam", JSON.toJSONString(mExtParam)));
		}
		values.add(new BasicNameValuePair("operationType", mOperationType));
		values.add(new BasicNameValuePair("id", "" + mId));
		if (Debuggable.isDebug()) {
			AliUserLog.d(TAG, "mParams is:" + mParams);
		}
		// Null params are sent as the literal [] without encryption; otherwise the JSON is written
		// without circular-reference markers and then encrypted.
		values.add(new BasicNameValuePair("requestData", (mParams == null ? "[]": getEncryptedData(dynamicKey,
				JSON.toJSONString(mParams,SerializerFeature.DisableCircularReferenceDetect)))));
		return values;
	}
	
	public static String getEncryptedData(String dynamicKey,String data){
		String key = RSAKey.getRsaPubkey();
		// An empty public key fails with IllegalArgumentException, not RpcException.
		if (TextUtils.isEmpty(key)) {
			throw new IllegalArgumentException("get rsa from server failed!!!");
		}
		String encryptedKey = Rsa.encrypt(dynamicKey, key); // 密钥rsa加密
		if (Debuggable.isDebug()) {
			AliUserLog.i(TAG, "requestData before encrypt : " + data); // 需要加密传输的数据
		}
		String requestData = TriDes.encrypt(dynamicKey, data); // 数据3DES加密
		// Each part is prefixed by its length as 8 uppercase hex digits so the receiver can split
		// key from data; for example, a 172-character key gets the prefix 000000AC.
		return String.format(Locale.getDefault(), "%08X%s%08X%s", encryptedKey.length(),
				encryptedKey, requestData.length(), requestData);
	}
	@Override
	public void setExtParam(Object extParam) throws RpcException {
		mExtParam = extParam;
	}
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	
	
}
