/*
 * Compound input row that inflates its label, edit text and clear button, and reads the label and
 * hint from the layout attributes. It wires the clear button to the text: a watcher shows it only
 * while the field is non-empty, and a tap empties the field, which in turn hides it.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * Input box of the login SDK: a name label, the edit text and a clear button shown while there is
 * text. android:text gives the label, android:hint the hint.
 */
public class AUInputBox extends LinearLayout {

    /**
     * Order matters: index 0 is read as the label text, index 1 as the hint.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    protected EditText mInputContent;
    protected TextView mInputName;
    protected ImageButton mClearButton;

    public AUInputBox(Context context) {
        this(context, null);
    }

    public AUInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Must run before the attributes are read and the listeners set, because those use the
        // three fields it assigns; an override must assign them too.
        inflateLayout(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            mInputName.setText(a.getText(0));
            mInputContent.setHint(a.getText(1));
            a.recycle();
        }
        // Starts hidden because the field begins empty.
        mClearButton.setVisibility(View.GONE);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputContent.setText("");
            }
        });
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializer;
     * fields it sets that have no initializer keep their values.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.au_inputbox, this, true);
        mInputContent = (EditText) findViewById(R.id.content);
        mInputName = (TextView) findViewById(R.id.contentName);
        mClearButton = (ImageButton) findViewById(R.id.clearButton);
    }

    public void setInputNameTextSize(float size) {
        mInputName.setTextSize(size);
    }

    public EditText getEtContent() {
        return mInputContent;
    }
}
