/*
 * Supplies the plain JSON codec for the RPC flow driven by RpcInvoker. Each call gets a new
 * JsonSerializer that carries the call's sequence number, operation type and arguments, and a new
 * JsonDeserializer for the reply body. Invocation and both transports are inherited unchanged from
 * RpcInvocationHandler.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.protocol.json.JsonDeserializer;
import com.ali.user.mobile.rpc.protocol.json.JsonSerializer;

import java.lang.reflect.Type;

/**
 * JSON协议无签名协议的荷载处理逻辑，包括
 * <ul>
 *     <li>使用了JSON协议的数据协议解析</li>
 * </ul>
 * @see DefaultRpcManager
 */
public final class DefaultInvocationHandler extends RpcInvocationHandler {
    public DefaultInvocationHandler(Class<?> clazz, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        super(clazz, rpcConfig, rpcInvoker);
    }

    @Override
    public Serializer getSerializer(int sequence, String operationType, Object param) {
        return new JsonSerializer(sequence, operationType, param);
    }

    @Override
    public Deserializer getDeserializer(Type genericReturnType, String body) {
        return new JsonDeserializer(genericReturnType, body);
    }
}
