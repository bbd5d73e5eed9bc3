/*
 * Fetches one URL synchronously on whatever thread runs it and hands the result to a
 * DownLoadListener with the caller's token and object, like the AsyncTask variant but as a plain
 * Runnable. When the object is an AppInfo, its name is used to report download start and progress
 * to the package app monitor. HTTP errors are also sent as a tracking event carrying the URL and
 * error code. The listener is cleared after its single call.
 */
package android.taobao.windvane.packageapp;

import android.taobao.windvane.connect.HttpConnectListener;
import android.taobao.windvane.connect.HttpConnector;
import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.monitor.UserTrackUtil;
import android.taobao.windvane.packageapp.zipapp.data.AppInfo;
import android.taobao.windvane.util.TaoLog;

import java.util.HashMap;
import java.util.Map;

public class WVPackageAppDownloader implements Runnable {

    private static final String TAG = "PackageApp-FileDownloader";

    String url;
    private Object obj;
    private DownLoadListener listener;
    /* package */private int token;
    AppInfo appinfo = null;

    public WVPackageAppDownloader(String url, DownLoadListener listener, int token, Object obj) {
        this.listener = listener;
        this.token = token;
        this.url = url;
        this.obj = obj;
        // Only an AppInfo context turns on the monitor reports in the connect callbacks; any other
        // obj leaves appinfo null, and those reports are skipped.
        if(obj instanceof AppInfo){
            this.appinfo = (AppInfo)obj;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "url=" + url + ";token" + token);
        }
        HttpResponse response = new HttpResponse();
        final HttpRequest request = new HttpRequest(this.url);
        HttpConnector httpconnector = new HttpConnector();
        response = httpconnector.syncConnect(request,new HttpConnectListener<HttpResponse>() {
            
            @Override
            public void onStart() {
                if(WVPackageApp.getWvPackageAppMonitor() != null && appinfo != null) {
                    WVPackageApp.getWvPackageAppMonitor().onStartDownLoadApp(appinfo.name, request);
                }
                super.onStart();
            }
            
            @Override
            public void onProcess(int speed) {
                if(WVPackageApp.getWvPackageAppMonitor() != null && appinfo != null) {
                    // Speed is divided by 100 as a float before it is reported, so a speed of 50
                    // is reported as 0.5.
                    WVPackageApp.getWvPackageAppMonitor().onDownLoadingApp(appinfo.name, speed/100f);
                }
                super.onProcess(speed);
            }
            
            // Left empty because the response is taken from the return value of syncConnect below.
            @Override
            public void onFinish(HttpResponse response, int retryTimes) {
            }
            
            @Override
            public void onError(int code, String errorMsg) {
                // 打点
                try{
                    // Tracking failures are swallowed so they cannot stop the error from reaching
                    // the base handler and the listener callback.
                    UserTrackUtil.commitEvent(15311,
                            "WVPackageAppDownloader",url, String.valueOf(code), new String[]{"error"+errorMsg});

                }catch (Exception e) {
                }
                super.onError(code, errorMsg);
            }
        });
        byte[] resultBytes = null;
        Map<String, String> headers = new HashMap<String, String>();
        // A failure still calls the listener, with null data and an empty header map.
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
    }

}
