/*
 * Runs each request's blocking syncRequest on one worker thread, then posts the response to the
 * main looper for the listener. With a single worker, requests run one at a time in submission
 * order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.taobao.newjob.NJApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends mtop requests off the main thread and answers the listener on it.
 */
public class RequestManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void startRequest(final IMTOPDataObject request, final MtopListener listener) {
        // Bound to the main looper, so callbacks reach the main thread whichever thread called
        // startRequest.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The first request creates MtopInstance with the ttid from AppConfig; syncRequest
                // returns error responses instead of throwing for request failures.
                final MtopResponse response = MtopInstance.instance(NJApplication.getContext(),
                        AppConfig.getInstance().getTtid()).syncRequest(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(response);
                    }
                });
            }
        });
    }
}
