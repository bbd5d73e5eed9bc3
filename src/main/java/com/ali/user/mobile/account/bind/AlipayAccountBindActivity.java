/*
 * Binds an account through UserLoginService using the typed account name and password. onCreate
 * inflates alipay_account_bind, fills the base-class widget fields and runs afterViews. A confirm
 * click reaches bindAccount, which shows a progress indicator and runs the service call on
 * BackgroundExecutor. A successful call hands its response back through MainThreadExecutor to
 * afterBindAccount.
 */
package com.ali.user.mobile.account.bind;

import android.os.Bundle;
import android.widget.Button;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;

public class AlipayAccountBindActivity extends AccountBindActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.alipay_account_bind);
        
        afterSetContentView();        
    }
    
    /**
     * The three lookups must come before afterViews, which calls getEtContent on the boxes and
     * sets a listener on the button.
     */
    private void afterSetContentView() {
        mUserPasswordInput = (AUInputBox)findViewById(R.id.alipayPasswordInput);
        mUserAccountInput = (AUInputBox)findViewById(R.id.alipayAccountInput);
        mConfirmBindBtn = (Button)findViewById(R.id.bindConfirm);
        
        afterViews();
    }
    
    @Override
    protected void bindAccount() {
        showProgress("");
        BackgroundExecutor.execute(new Runnable(){
            @Override
            public void run() {
                bindAccountInBackground();
            }
        });
    }
    
    void bindAccountInBackground(){
        try {
            // The text is read when the background task runs, not at click time, so edits made in
            // between are what get sent.
            final AccountBindRes res = mUserLoginService.bindingAccount(
                    mAccountInput.getText().toString(),
                    mPasswordInput.getText().toString());
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    afterBindAccount(res);
                }
            });
        } catch (RpcException e) {
            // On RpcException no result is posted to the main thread; the progress indicator is
            // dismissed here and the exception goes to SDKExceptionHelper.
            dismissProgress();
            SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
        }
    }

    void afterBindAccount(AccountBindRes res) {
        // The progress indicator is dismissed before the response is inspected, so it closes for
        // null, failed and successful responses alike.
        dismissProgress();
        if (res != null && res.success == true) {
            
        } else {
        }
    }
}
