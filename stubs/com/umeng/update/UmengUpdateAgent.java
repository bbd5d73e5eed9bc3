/*
 * Stand-in for the Umeng update SDK's agent; Umeng's update server can't be had. A check fetches
 * an update description (UpdateResponse, JSON) with an HTTP GET from the URL in the system
 * property "newjob.update.url", compares its version code with the app's and calls the listener
 * on the main thread. With no URL set it reports "no update". No popup or download UI is drawn.
 */
package com.umeng.update;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {

    public static final String URL_PROPERTY = "newjob.update.url";

    private static UmengUpdateListener sListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        // No popup here: the listener reports the result.
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    /**
     * The downloaded APK of the given update, kept in the app's files; null when it is not there.
     */
    public static File downloadedFile(Context context, UpdateResponse response) {
        File file = new File(context.getFilesDir(), "update_" + response.versionCode + ".apk");
        return file.exists() ? file : null;
    }

    private static void check(final Context context) {
        // The listener set now gets this check's result, even if another is set meanwhile.
        final UmengUpdateListener listener = sListener;
        new AsyncTask<Void, Void, Integer>() {
            private UpdateResponse response;

            @Override
            protected Integer doInBackground(Void... params) {
                String url = System.getProperty(URL_PROPERTY);
                if (url == null || url.length() == 0) {
                    return UmengUpdateListener.NO;
                }
                try {
                    response = fetch(url);
                    int appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    return response.versionCode > appVersionCode ? UmengUpdateListener.YES : UmengUpdateListener.NO;
                } catch (Exception e) {
                    response = null;
                    return UmengUpdateListener.TIMEOUT;
                }
            }

            @Override
            protected void onPostExecute(Integer status) {
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                }
            }
        }.execute();
    }

    private static UpdateResponse fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("update server answered " + connection.getResponseCode());
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            UpdateResponse response = new Gson().fromJson(reader, UpdateResponse.class);
            if (response == null) {
                throw new IOException("empty update description");
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
