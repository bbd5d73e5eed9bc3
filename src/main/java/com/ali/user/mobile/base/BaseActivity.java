/*
 * Base activity that gives login screens a progress dialog, toasts and a one-button popup, each
 * posted through runOnUiThread so that any thread may call them. When a subclass sets
 * isLoginObserver before super.onCreate, a receiver is registered that finishes the screen on the
 * login-success broadcast. onDestroy unregisters that receiver and dismisses the progress dialog.
 * The progress and popup dialogs are not shown once the activity is finishing.
 */
package com.ali.user.mobile.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

/**
 * Base of the login SDK screens: progress, toast and popup, each safe to call from any thread.
 * A screen that sets isLoginObserver before onCreate closes itself when a sign-in succeeds.
 */
public class BaseActivity extends Activity {

    /**
     * Read only in onCreate, so setting it afterwards registers nothing.
     */
    protected boolean isLoginObserver;
    private ProgressDialog mProgress;
    private AlertDialog mPopup;
    private BroadcastReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLoginObserver) {
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the login-success action closes the screen; other actions this receiver
                    // gets are ignored.
                    if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                        finish();
                    }
                }
            };
            LoginBroadcastHelper.registerLoginReceiver(this, mLoginReceiver);
        }
    }

    public void showProgress(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // One progress dialog is created lazily and reused, so repeated calls change its
                // message instead of stacking dialogs.
                if (mProgress == null) {
                    mProgress = new ProgressDialog(BaseActivity.this);
                    mProgress.setIndeterminate(true);
                    mProgress.setCanceledOnTouchOutside(false);
                }
                mProgress.setMessage(msg);
                mProgress.show();
            }
        });
    }

    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    public void toast(final String msg, final int ms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Toast has only two lengths: for example, 3000 ms or more gives LENGTH_LONG, and
                // 2000 ms gives LENGTH_SHORT.
                Toast.makeText(BaseActivity.this, msg, ms >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows msg in a dialog with one confirm button; code is the gateway's message code.
     */
    public void popup(final String msg, final String code, final DialogInterface.OnClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // On the UI thread, runOnUiThread runs dismissPopup's work at once, so the
                // previous popup is closed before the new one is stored and only one shows.
                dismissPopup();
                mPopup = new AlertDialog.Builder(BaseActivity.this).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, listener).show();
            }
        });
    }

    public void dismissPopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPopup != null) {
                    mPopup.dismiss();
                    mPopup = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when isLoginObserver was false, in which case there is nothing to unregister.
        if (mLoginReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(this, mLoginReceiver);
        }
        if (mProgress != null) {
            mProgress.dismiss();
        }
        super.onDestroy();
    }
}
