/*
 * Watches a set of edit texts and toggles a set of buttons. Every add and every text change
 * recomputes whether all fields are non-empty and applies that result to all buttons.
 */
package com.ali.user.mobile.ui.widget.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables its buttons only while every checked field holds text.
 */
public class EditTextHasNullChecker implements TextWatcher {

    private final List<Button> mButtons = new ArrayList<Button>();
    private final List<EditText> mViews = new ArrayList<EditText>();

    public void addNeedEnabledButton(Button button) {
        mButtons.add(button);
        check();
    }

    /**
     * Only records the field; the caller must also add this checker as the field's TextWatcher, or
     * edits there never trigger a recheck.
     */
    public void addNeedCheckView(EditText view) {
        mViews.add(view);
        check();
    }

    private void check() {
        // With no fields added the result stays true, so the buttons are enabled.
        boolean filled = true;
        for (EditText view : mViews) {
            if (view.getText().length() == 0) {
                filled = false;
            }
        }
        for (Button button : mButtons) {
            button.setEnabled(filled);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        check();
    }
}
