package com.ali.user.mobile.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;

/**
 * Tells the user about a failed gateway call; callable from any thread. A network failure
 * (code 0) or an exception without a message shows the generic network text.
 */
public class SDKExceptionHelper {

    private static final SDKExceptionHelper INSTANCE = new SDKExceptionHelper();

    public static SDKExceptionHelper getInstance() {
        return INSTANCE;
    }

    public void rpcExceptionHandler(final RpcException e) {
        // A Toast must be shown from a looper thread and callers may be on worker threads, so the
        // message is built and shown on the main thread later.
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                android.content.Context context = DataProviderFactory.getApplicationContext();
                // Code 0 or an empty message falls back to the generic network text, so the toast
                // is never blank.
                String msg = e.getCode() == 0 || TextUtils.isEmpty(e.getMessage())
                        ? context.getString(R.string.rpcNetworkError) : e.getMessage();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
