/*
 * Title bar that inflates a back button, a title and a right button. By default the back button
 * asks the hosting activity to go back, and the title comes from android:text. The right button is
 * made visible when a listener is set.
 */
package com.ali.user.mobile.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * Title bar: a back button (by default the screen's back), the title (android:text) and a right
 * button shown once it has a listener.
 */
public class AUTitleBar extends RelativeLayout {

    private final Button mBackButton;
    private final TextView mTitle;
    private final Button mRightButton;

    public AUTitleBar(Context context) {
        this(context, null);
    }

    /**
     * context is final so the default back listener can reach the activity the bar was created in.
     */
    public AUTitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.au_titlebar, this, true);
        mBackButton = (Button) findViewById(R.id.titleBarBack);
        mTitle = (TextView) findViewById(R.id.titleBarTitle);
        mRightButton = (Button) findViewById(R.id.titleBarRight);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
            mTitle.setText(a.getText(0));
            a.recycle();
        }
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that is not an Activity, such as a wrapper, makes the default back tap
                // do nothing.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setBackButtonText(String text) {
        mBackButton.setText(text);
    }

    /**
     * Replaces the default back behaviour entirely.
     */
    public void setBackButtonListener(OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public void setRightButtonListener(OnClickListener listener) {
        // Becomes visible even when the listener is null.
        mRightButton.setOnClickListener(listener);
        mRightButton.setVisibility(View.VISIBLE);
    }
}
