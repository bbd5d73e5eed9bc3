/*
 * Fetches one URL synchronously on an AsyncTask worker thread and hands the bytes and headers to a
 * DownLoadListener, along with the caller's token and context object. doInBackground does all the
 * work and returns null, so nothing reaches onPostExecute. The listener is cleared after its call,
 * so each task calls it at most once. getDefaultAsyncTaskExecutor returns the serial executor on
 * API 11 and above; on older versions it reads AsyncTask's private static executor by reflection.
 */
package android.taobao.windvane.packageapp;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.taobao.windvane.connect.HttpConnector;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.util.TaoLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class WVFileDownloaderTask extends AsyncTask<Object, Object, Object> {

    private static final String TAG = "PackageApp-FileDownloader";

    private String url;
    private Object obj;
    private DownLoadListener listener;
    /* package */private int token;

    WVFileDownloaderTask(String url, DownLoadListener listener, int token, Object obj) {
        this.listener = listener;
        this.token = token;
        this.url = url;
        this.obj = obj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "url=" + url + ";token" + token);
        }
        HttpResponse response = new HttpConnector().syncConnect(url);
        byte[] resultBytes = null;
        Map<String, String> headers = new HashMap<String, String>();
        // A null or failed response still reaches the listener, with null data and an empty header
        // map, so receivers must handle null data.
        if (response != null && response.isSuccess()) {
            headers = response.getHeaders();
            resultBytes = response.getData();
        }

        synchronized (this) {
            if (listener != null) {
                listener.callback(url, resultBytes, headers, token, obj);
            }
        }

        listener = null;
        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static Executor getDefaultAsyncTaskExecutor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // API 11以上，从AsyncTask.SERIAL_EXECUTOR属性得到Executor类
            return AsyncTask.SERIAL_EXECUTOR; // 任务是一个接着一个的顺序执行。
        }

        // 反射方法 得到sExecutor
        Executor executor = null;
        try {
            Field sExecutor = AsyncTask.class.getDeclaredField("sExecutor");
            sExecutor.setAccessible(true);
            // The field is static, so get takes null; any reflection failure is swallowed and null
            // is returned.
            executor = (Executor) sExecutor.get(null);
        } catch (Exception ignored) {
        }
        return executor;
    }

}
