/*
 * Combines an input box and a send button into a check-code row. A tap disables the button and
 * hands a result callback to the OnSendCallback, and the sender reports back through it. Success
 * starts a once-per-second tick on the main-thread handler that relabels the button until the
 * count reaches zero.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ali.user.mobile.security.ui.R;

/**
 * Check-code box with a send button. A send asks the OnSendCallback; on success the button counts
 * down COUNTDOWN seconds before a resend is allowed, on failure it is enabled at once.
 */
public class AUCheckCodeHorizontalView extends LinearLayout {

    public static final int COUNTDOWN = 60;

    private final AUInputBox mInputBox;
    private final Button mSendButton;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnSendCallback mOnSendCallback;
    private int mLeft;

    /**
     * Shows the current count and then decrements it. From 60 the labels run 60 down to 1, and the
     * resend label appears on the tick after 1, about 60 seconds after success.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mLeft <= 0) {
                mSendButton.setText(R.string.checkCodeResend);
                mSendButton.setEnabled(true);
                return;
            }
            mSendButton.setText(getContext().getString(R.string.checkCodeCountdown, mLeft));
            mLeft--;
            mHandler.postDelayed(this, 1000);
        }
    };

    private final SendResultCallback mResult = new SendResultCallback() {
        @Override
        public void onSuccess() {
            // Removing pending ticks first keeps a repeated success from running two countdowns at
            // once.
            stopTimer();
            mSendButton.setEnabled(false);
            mLeft = COUNTDOWN;
            // The first tick runs at once on the calling thread; later ones run on the main
            // looper.
            mTick.run();
        }

        @Override
        public void onFail() {
            stopTimer();
            mSendButton.setText(R.string.checkCodeResend);
            mSendButton.setEnabled(true);
        }
    };

    public AUCheckCodeHorizontalView(Context context) {
        this(context, null);
    }

    public AUCheckCodeHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.au_checkcode, this, true);
        mInputBox = (AUInputBox) findViewById(R.id.checkCodeInput);
        mSendButton = (Button) findViewById(R.id.checkCodeSendButton);
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
    }

    public AUInputBox getInputBox() {
        return mInputBox;
    }

    public void setOnSendCallback(OnSendCallback callback) {
        mOnSendCallback = callback;
    }

    public void sendSms() {
        // Without a sender the tap does nothing and the button stays enabled.
        if (mOnSendCallback == null) {
            return;
        }
        mSendButton.setEnabled(false);
        mOnSendCallback.onSend(mResult);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mTick);
    }
}
