package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Receives a request's answer on the main thread.
 */
public interface MtopListener {

    /**
     * Runs on the main thread, so long work here blocks the UI.
     */
    void onFinished(MtopResponse response);
}
