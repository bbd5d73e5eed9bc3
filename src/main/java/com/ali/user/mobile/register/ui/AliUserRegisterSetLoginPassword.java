package com.ali.user.mobile.register.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.security.ui.R;

/**
 * Registration step after the SMS check: shows the mobile number and the password box for the
 * new account, keeping the registration token. With "opendialog" it opens with a tip.
 */
public class AliUserRegisterSetLoginPassword extends BaseActivity {

    protected String mToken;
    protected String mMobileNo;

    /**
     * A missing extra leaves mToken or mMobileNo null, and the mobile label then shows empty. The
     * tip dialog opens only when "opendialog" is set to true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_set_password);
        mToken = getIntent().getStringExtra("token");
        mMobileNo = getIntent().getStringExtra("mobileno");
        ((TextView) findViewById(R.id.registerMobile)).setText(mMobileNo);
        if (getIntent().getBooleanExtra("opendialog", false)) {
            popup(getString(R.string.setLoginPasswordTip), null, null);
        }
    }
}
