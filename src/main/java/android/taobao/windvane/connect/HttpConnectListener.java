package android.taobao.windvane.connect;

/**
 * Callbacks of a connection: start, progress (0..100), error, and the finished response.
 */
public abstract class HttpConnectListener<T> {

    public void onStart() {
    }

    public void onProcess(int progress) {
    }

    public void onError(int code, String message) {
    }

    /**
     * The only required callback; the others do nothing unless overridden.
     */
    public abstract void onFinish(T response, int code);
}
