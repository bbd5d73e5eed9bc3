package com.umeng.comm.core.nets;

import org.json.JSONObject;

/**
 * 网络请求: builds its response type from the server's JSON and tells its listener when the
 * request starts and completes.
 */
public class Request<T extends Response> {

    /**
     * Callbacks run on whatever thread calls requestStart and requestComplete.
     */
    public interface Listener<T> {
        void onStart();

        void onComplete(T response);
    }

    private final Class<T> mResponseClass;
    private final Listener<T> mListener;

    public Request(Class<T> responseClass, Listener<T> listener) {
        mResponseClass = responseClass;
        mListener = listener;
    }

    public void requestStart() {
        // The listener is optional; with none, start and complete do nothing.
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /** Returns null when the response type has no public (JSONObject) constructor. */
    public T createResponse(JSONObject jsonObject) {
        try {
            // Any other failure too, such as a constructor that throws or an abstract type, ends
            // in null.
            return mResponseClass.getConstructor(JSONObject.class).newInstance(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public void requestComplete(T response) {
        if (mListener != null) {
            mListener.onComplete(response);
        }
    }
}
