/*
 * Same setup as the account binding screen but inflates taobao_account_bind, then fills the
 * base-class fields and runs afterViews. bindAccount has an empty body.
 */
package com.ali.user.mobile.account.bind;

import android.os.Bundle;
import android.widget.Button;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;

public class TaobaoAccountBindActivity extends AccountBindActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.taobao_account_bind);
        
        afterSetContentView();
    }
    
    private void afterSetContentView() {
        // The ids alipayAccountInput and alipayPasswordInput must exist in taobao_account_bind;
        // otherwise findViewById yields null and afterViews throws.
        mUserAccountInput = (AUInputBox)findViewById(R.id.alipayAccountInput);
        mUserPasswordInput = (AUInputBox)findViewById(R.id.alipayPasswordInput);
        mConfirmBindBtn = (Button)findViewById(R.id.bindConfirm);
        
        afterViews();
    }
    
    @Override
    protected void bindAccount() {
    }
}
