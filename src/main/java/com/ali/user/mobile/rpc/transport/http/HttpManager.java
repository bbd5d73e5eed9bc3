/*
 * Process-wide HTTP engine. One lazily made instance owns a single client and a three-thread pool.
 * Each submitted request runs as an HttpWorker that reports its timing and byte counts back
 * through the add methods.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.net.AndroidHttpClient;
import com.ali.user.mobile.net.transport.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/** Owns the HTTP client, runs an HttpWorker per request on its threads and sums up the traffic. */
public class HttpManager {

    private static HttpManager sInstance;

    private final AndroidHttpClient mHttpClient = AndroidHttpClient.newInstance("aliuser");
    /**
     * Three threads, so at most three requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Atomic because workers on different threads add to these counters at the same time.
     */
    private final AtomicLong mConnectTime = new AtomicLong();
    private final AtomicLong mSocketTime = new AtomicLong();
    private final AtomicLong mDataSize = new AtomicLong();

    /**
     * Synchronized so two first callers cannot create two clients and two pools.
     */
    public static synchronized HttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public Future<Response> execute(HttpUrlRequest request) {
        return mExecutor.submit((java.util.concurrent.Callable<Response>) new HttpWorker(this, request));
    }

    public AndroidHttpClient getHttpClient() {
        return mHttpClient;
    }

    public void addConnectTime(long time) {
        mConnectTime.addAndGet(time);
    }

    public void addSocketTime(long time) {
        mSocketTime.addAndGet(time);
    }

    public void addDataSize(long size) {
        mDataSize.addAndGet(size);
    }
}
