/*
 * Switches the field's input type between two text-password classes. The toggle is wired only when
 * inflateLayout, run from the super constructor, has set mSpecialFuncImgButton.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * Password box: the text is masked; a layout that supplies the special function button
 * (mSpecialFuncImgButton) lets it show or mask the password.
 */
public class AUPwdInputBox extends AUInputBox {

    private static final int MASKED = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    protected ImageButton mSpecialFuncImgButton;

    public AUPwdInputBox(Context context) {
        this(context, null);
    }

    public AUPwdInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInputContent.setInputType(MASKED);
        if (mSpecialFuncImgButton != null) {
            mSpecialFuncImgButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any type other than MASKED switches to MASKED, so the first tap after
                    // creation shows the password.
                    mInputContent.setInputType(mInputContent.getInputType() == MASKED ? SHOWN : MASKED);
                    // Places the cursor after the last character once the type has changed.
                    mInputContent.setSelection(mInputContent.length());
                }
            });
        }
    }
}
