package com.ali.user.mobile.net.transport;

import java.util.concurrent.Future;

/** Runs a request and gives its response later. */
public interface Transport {

    /**
     * The Future's get blocks the calling thread until the reply or the failure is ready.
     */
    Future<Response> execute(Request request);
}
