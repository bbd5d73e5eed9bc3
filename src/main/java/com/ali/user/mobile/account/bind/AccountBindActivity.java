/*
 * Base screen for binding an account with a typed account name and password. A subclass inflates
 * its layout, assigns the two AUInputBox fields and mConfirmBindBtn, and then calls afterViews.
 * afterViews extracts the inner EditTexts, makes this activity the click listener, and hands both
 * fields and the button to an EditTextHasNullChecker. A click on the view with id bindConfirm is
 * routed to the subclass's bindAccount.
 */
package com.ali.user.mobile.account.bind;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;

public abstract class AccountBindActivity extends BaseActivity implements View.OnClickListener {

    protected EditText mAccountInput;
    protected EditText mPasswordInput;
    protected Button mConfirmBindBtn;
    protected UserLoginService mUserLoginService;

    // AU input box
    protected AUInputBox mUserAccountInput;
    protected AUInputBox mUserPasswordInput;

    /**
     * Precondition: mUserAccountInput, mUserPasswordInput and mConfirmBindBtn must already be set,
     * because they are dereferenced here; calling this earlier throws NullPointerException.
     */
    protected void afterViews() {
        mUserLoginService = new UserLoginServiceImpl();
        
        mAccountInput = mUserAccountInput.getEtContent();
        mPasswordInput = mUserPasswordInput.getEtContent();
        initViewListeners();
        initViewChains();
    }

    private void initViewListeners() {
        mConfirmBindBtn.setOnClickListener(this);
    }

    /**
     * One checker is registered as the text watcher of both fields, so an edit to either field
     * re-runs the same check over both of them and the button.
     */
    private void initViewChains() {
        EditTextHasNullChecker checker = new EditTextHasNullChecker();
        checker.addNeedEnabledButton(mConfirmBindBtn);

        checker.addNeedCheckView(mAccountInput);
        mAccountInput.addTextChangedListener(checker);
        checker.addNeedCheckView(mPasswordInput);
        mPasswordInput.addTextChangedListener(checker);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bindConfirm) {
            bindAccount();
        }
    }
    
    protected abstract void bindAccount();
}
