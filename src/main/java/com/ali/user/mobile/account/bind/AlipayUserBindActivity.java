/*
 * Sets up the same account-binding screen without the shared base class. It inflates
 * alipay_account_bind, finds the confirm button and two AUInputBoxes, extracts their EditTexts,
 * registers itself as click listener, and attaches one EditTextHasNullChecker to both fields
 * together with the button. A bindConfirm click queues bindingAccount on BackgroundExecutor with
 * the current field text. An RpcException is printed and passed to SDKExceptionHelper. No progress
 * indicator is shown, and nothing is posted back to the main thread.
 */
package com.ali.user.mobile.account.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;

public class AlipayUserBindActivity extends BaseActivity implements View.OnClickListener {

    private EditText mAccountInput;
    private EditText mPasswordInput;
    Button mConfirmBindBtn;
    private UserLoginService mUserLoginService;
    
    AUInputBox mAlipayAccountInput;
    AUInputBox mAlipayPasswordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alipay_account_bind);
        
        afterSetContentView();
    }
    
    /**
     * The button and boxes are looked up before afterViews because afterViews dereferences all
     * three.
     */
    private void afterSetContentView() {
        mConfirmBindBtn = (Button)findViewById(R.id.bindConfirm);
        mAlipayAccountInput = (AUInputBox)findViewById(R.id.alipayAccountInput);
        mAlipayPasswordInput = (AUInputBox)findViewById(R.id.alipayPasswordInput);
        afterViews();
    }

    private void afterViews() {
        // Each activity instance creates its own UserLoginServiceImpl.
        mUserLoginService = new UserLoginServiceImpl();
        
        mAccountInput = mAlipayAccountInput.getEtContent();
        mPasswordInput = mAlipayPasswordInput.getEtContent();
        initViewListeners();
        initViewChains();
    }

    private void initViewListeners() {
        mConfirmBindBtn.setOnClickListener(this);
    }

    private void initViewChains() {
        // The button is registered with the checker before the fields, and the checker then
        // watches text changes on both fields.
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
            // bindingAccount runs off the main thread, which the RPC client refuses, and its result
            // is discarded.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both fields are read inside the runnable, so the values sent are
                        // whatever the fields hold when the background task starts.
                        mUserLoginService.bindingAccount(mAccountInput.getText().toString(),
                                mPasswordInput.getText().toString());
                    } catch (RpcException e) {
                        // The stack trace is printed first, and the same exception is then handed
                        // to the shared SDKExceptionHelper.
                        e.printStackTrace();
                        SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                    }
                }
            });
        }
    }

}
