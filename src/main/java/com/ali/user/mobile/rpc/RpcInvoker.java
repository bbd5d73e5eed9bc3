/*
 * Runs each proxied RPC call off the main thread in fixed stages: interceptor preHandle, request,
 * parsing, then interceptor postHandle. If the first request fails with code 0, it retries once
 * over the IP-direct transport. Interceptors are found in RpcFactory by the method's annotation
 * types and share two thread-locals with the request. EXT_PARAM carries extra parameters into the
 * serializer, and RETURN_VALUE holds the parsed result, which postHandle may read or replace
 * before invoke returns it. A rethrown RpcException leaves invoke, while other exceptions are
 * printed and swallowed.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.transport.RpcCaller;
import com.ali.user.mobile.util.ThreadUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>RPC调用类</p>
 *
 */
public class RpcInvoker {

    static final ThreadLocal<Object> RETURN_VALUE = new ThreadLocal<>();   // 所有切面获取到的返回值

    static final ThreadLocal<Map<String, Object>> EXT_PARAM = new ThreadLocal<>(); // 获取签名信息等外部参数信息使用
    /**
     * Per-invoker counter: each invoke takes the next value, so the first call gets 1, and a DNS
     * retry reuses the same number.
     */
    private AtomicInteger rpcSequence = new AtomicInteger();

    RpcFactory mRpcFactory;

    public RpcInvoker(RpcFactory rpcFactory) {
        this.mRpcFactory = rpcFactory;
    }

    /**
     * 执行一次RPC请求的标准流程：切面preHandle、请求、解析、切面postHandle
     *
     * @param rpcInvocationHandler rpc调用实例
     * @param proxy                目标类的代理实例
     * @param clazz                接口类型
     * @param method               直接操作目标方法（这里主要是为了拿到方法上的注解）
     * @param args                 相应方法调用中采用的参数
     * @return 解析后的返回值
     */
    public Object invoke(RpcInvocationHandler rpcInvocationHandler, Object proxy,
                         Class<?> clazz, Method method, Object[] args) {
        // The request is synchronous, with rpcCaller.call() returning the reply body, so calls on
        // the main thread are refused.
        if (ThreadUtil.checkMainThread()) {
            throw new IllegalThreadStateException("can't in main thread call rpc .");
        }

        OperationType operationTypeAnnotation = method.getAnnotation(OperationType.class);
        Type type = method.getGenericReturnType();
        // Both thread-locals are cleared first because a thread reused for another call still
        // holds the previous call's values. A stale RETURN_VALUE would otherwise be returned for a
        // void method or a swallowed failure.
        RETURN_VALUE.set(null);
        EXT_PARAM.set(null);
        Annotation[] annotations = method.getAnnotations();
        if (operationTypeAnnotation == null) {
            throw new IllegalStateException("OperationType must be set.");
        }
        String operationType = operationTypeAnnotation.value();
        //切面执行preHandle
        int sequence = rpcSequence.incrementAndGet();
        // Runs outside the try below, so an interceptor that vetoes the call throws RpcException
        // code 9 out of invoke and no request is sent.
        preHandle(proxy, clazz, method, args, annotations);

        try {
            String resultString = singleCall(rpcInvocationHandler, method, args, operationType, sequence);
            Deserializer deserializer = rpcInvocationHandler.getDeserializer(type, resultString); // 跟请求方法相关
            Object result = deserializer.parser();
            if (type != void.class) {
                RETURN_VALUE.set(result);
            }
        } catch (RpcException e) {
            // Code 0, raised by either the call or the parser, triggers one retry through
            // getDNSTransport with the same sequence. When the first call threw, singleCall
            // skipped clearing EXT_PARAM, so the retry attaches the same extra parameters. Any
            // other code is tagged with the operation type and rethrown.
            if (e.getCode() == 0) {
                // 走容灾策略
                try {
                    String resultString = singleDNSCall(rpcInvocationHandler, method, args, operationType, sequence);
                    Deserializer deserializer = rpcInvocationHandler.getDeserializer(type, resultString); // 跟请求方法相关
                    Object result = deserializer.parser();
                    if (type != void.class) {
                        RETURN_VALUE.set(result);
                    }
                } catch (RpcException e1) { // 容灾出错时
                    e1.setOperationType(operationType);
                    exceptionHandle(e1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                e.setOperationType(operationType);
                exceptionHandle(e);
            }
        } catch (Exception e) {
            // Other exceptions are only printed, and RETURN_VALUE then stays null unless
            // postHandle sets it.
            e.printStackTrace();
        }

        //切面执行postHandle
        postHandle(proxy, clazz, method, args, annotations);
        // For a void method with no interceptor writing RETURN_VALUE this is null; otherwise it is
        // the parsed object or whatever postHandle left.
        return RETURN_VALUE.get();
    }

    private void preHandle(final Object proxy, final Class<?> clazz, final Method method,
                           final Object[] args, Annotation[] annotations) {
        handleAnnotations(annotations, new Handle() {
            @Override
            public boolean handle(RpcInterceptor rpcInterceptor, Annotation annotation) throws RpcException {
                if (!rpcInterceptor.preHandle(proxy, RETURN_VALUE, clazz, method, args, annotation,
                        EXT_PARAM, mRpcFactory)) {
                    exceptionHandle(new RpcException(9, rpcInterceptor + "preHandle stop this call."));
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Visits annotations in the order getAnnotations gave them and skips types with no registered
     * interceptor. It stops at the first handler that returns false, and an empty array yields
     * true.
     */
    private boolean handleAnnotations(Annotation[] annotations, Handle handle) throws RpcException {
        boolean ret = true;
        for (Annotation item : annotations) {
            Class<? extends Annotation> annotationType = item.annotationType();
            RpcInterceptor rpcInterceptor = mRpcFactory.findRpcInterceptor(annotationType);
            if (rpcInterceptor == null) {
                continue;
            }
            ret = handle.handle(rpcInterceptor, item);
            if (!ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * Runs after the result is stored but outside the try in invoke, so a vetoing interceptor's
     * RpcException code 9 reaches the caller even though the request succeeded.
     */
    private void postHandle(final Object proxy, final Class<?> clazz, final Method method,
                            final Object[] args, Annotation[] annotations) throws RpcException {
        handleAnnotations(annotations, new Handle() {
            @Override
            public boolean handle(RpcInterceptor rpcInterceptor, Annotation annotation) throws RpcException {
                if (!rpcInterceptor.postHandle(proxy, RETURN_VALUE, clazz, method, args, annotation,
                        mRpcFactory)) {
                    exceptionHandle(new RpcException(9, rpcInterceptor + "postHandle stop this call."));
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * 针对rpc的单次调用请求逻辑，包括下述步骤
     * <ul>
     * <li>使用特定操作类型，调用方法参数，获取序列化对象，用于传输数据封装</li>
     * <li>注入额外的拓展信息</li>
     * <li>获取传输对象</li>
     * <li>执行call方法发起请求</li>
     * <li>把ExtParam置空</li>
     * <ul/>
     * @param rpcInvocationHandler 调用处理器
     * @param method               接口中的方法
     * @param args                 入参
     * @param operationType        具体操作的类型
     * @param sequence             此次发送的序列号
     * @return 请求返回的结果，出错时为空字符串
     * @throws RpcException
     */
    private String singleCall(RpcInvocationHandler rpcInvocationHandler, Method method, Object[] args,
                              String operationType, int sequence)
            throws RpcException {
        // 由调用处理器提供序列化器
        Serializer serializer = rpcInvocationHandler.getSerializer(sequence, operationType, args);
        // Extra parameters set by preHandle are attached before packet() is called.
        if (EXT_PARAM.get() != null) {
            serializer.setExtParam(EXT_PARAM.get());
        }
        Object param = serializer.packet();
        RpcCaller rpcCaller = rpcInvocationHandler.getTransport(method, param);
        // Stays empty when call() fails with a non-RPC exception, and that empty string is what
        // invoke then hands to the deserializer.
        String resultString = "";
        try {
            resultString = (String) rpcCaller.call();
        } catch (RpcException e) {
            exceptionHandle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when call() did not throw RpcException, because exceptionHandle rethrows
        // it; on that path EXT_PARAM survives for the DNS retry.
        EXT_PARAM.set(null);

        return resultString;
    }

    /**
     * Same steps as singleCall, except that the caller targets the IP-direct URL from
     * getDNSTransport.
     */
    private String singleDNSCall(RpcInvocationHandler rpcInvocationHandler, Method method, Object[] args,
                                 String operationType, int sequence)
            throws RpcException {
        // 由调用处理器提供序列化器
        Serializer serializer = rpcInvocationHandler.getSerializer(sequence, operationType, args);
        if (EXT_PARAM.get() != null) {
            serializer.setExtParam(EXT_PARAM.get());
        }
        Object param = serializer.packet();
        RpcCaller rpcCaller = rpcInvocationHandler.getDNSTransport(method, param);
        String resultString = "";
        try {
            resultString = (String) rpcCaller.call();
        } catch (RpcException e) {
            exceptionHandle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EXT_PARAM.set(null);

        return resultString;
    }

    /**
     * Only rethrows. It declares no throws clause, so RpcException must be unchecked, which lets
     * interceptor callbacks and invoke propagate it freely.
     */
    final void exceptionHandle(RpcException e) {
        throw e;
    }

    /**
     * Callback that handleAnnotations applies to each annotation with an interceptor; returning
     * false stops the loop.
     */
    interface Handle {
        boolean handle(RpcInterceptor rpcInterceptor, Annotation annotation) throws RpcException;
    }

}
