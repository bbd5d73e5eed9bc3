/*
 * RPC contract that fetches an RSA key result through the getRSAKey operation and takes no
 * arguments.
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.getRsaKey.RSAPKeyResult;

public interface RSAService {
	
    @OperationType("alipay.client.getRSAKey")
    RSAPKeyResult getRSAKey();
    
}
