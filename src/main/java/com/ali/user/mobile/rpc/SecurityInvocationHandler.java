/*
 * Supplies the signed-protocol codec for the same flow as the plain JSON handler.
 * SecuritySerializer is built from the operation type and arguments only, so the sequence
 * RpcInvoker passes is ignored. SecurityDeserializer parses the reply against the method's generic
 * return type.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.protocol.securityjson.SecurityDeserializer;
import com.ali.user.mobile.rpc.protocol.securityjson.SecuritySerializer;

import java.lang.reflect.Type;

/**
 * 有签名协议的荷载处理逻辑，包括
 * <ul>
 *     <li>使用了JSON协议的数据协议解析</li>
 * </ul>
 * @see DefaultRpcManager
 */
public class SecurityInvocationHandler extends RpcInvocationHandler {

    public SecurityInvocationHandler(Class<?> clazz, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        super(clazz, rpcConfig, rpcInvoker);
    }

    @Override
    public Serializer getSerializer(int sequence, String operationType, Object param) {
        return new SecuritySerializer(operationType, param);
    }

    @Override
    public Deserializer getDeserializer(Type genericReturnType, String body) {
        return new SecurityDeserializer(genericReturnType, body);
    }
}
