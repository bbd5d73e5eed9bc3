/*
 * Base class for HTTP stacks that run Request objects and map their JSON replies to Response
 * objects. Subclasses do the network work in performRequest and performRequestSync. They call
 * requestStart and requestComplete, which post the request's callbacks onto the main thread
 * through one shared Handler. parseResponse lets the request create its own Response type from the
 * JSON and then has that response parse its fields.
 */
package com.umeng.comm.core.nets.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

/**
 * HttpStack抽象定义
 */
public abstract class AbsHttpStack {

    /**
     * Bound to the main looper when the class loads and shared by all subclasses and instances, so
     * request callbacks always run on the UI thread.
     */
    protected static Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 通知请求开始
     */
    protected void requestStart(final Request<?> request) {
        // Only posts the callback; it may run after the calling worker thread has already moved on
        // to the network call.
        Exist.b(Exist.a() ? 1 : 0);
        // 在UI线程处理请求开始
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                Exist.b(Exist.a() ? 1 : 0);
                request.requestStart();
            }
        });
    }

    /**
     * 解析服务器返回的json对象
     */
    protected Response  parseResponse(Request<?> request,JSONObject jsonObject){
        // A null JSON object is still passed to createResponse. If createResponse returns null,
        // parsing is skipped and null is returned.
        Exist.b(Exist.a() ? 1 : 0);
        //1. 首先构造返回值
        Response response = request.createResponse(jsonObject);
        if(response != null){
            response.parseJsonResult();
        }
        return response;
    }
    
    
    /**
     * 在请求处理完成之后处理响应
     */
    protected <T extends Response> void requestComplete(final Request<T> request, final T response) {
        // The response is captured in the posted Runnable, so the request sees it on the main
        // thread after the worker has finished.
        Exist.b(Exist.a() ? 1 : 0);
        // 在UI线程处理请求结束
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                Exist.b(Exist.a() ? 1 : 0);
                // 处理请求完成的事件
                request.requestComplete(response);
            }
        });
    }
    
    
    /**
     * 異步執行網絡請求
     */
    public abstract <T extends Response> void performRequest(Request<T> request);

    /**
     * 執行同步網絡請求
     */
    public abstract <T extends Response> T performRequestSync(Request<T> request);
}
