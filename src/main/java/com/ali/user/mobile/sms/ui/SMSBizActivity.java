/*
 * Shows the SMS-code screen for the mobile number in the launching intent, sends a code as soon as
 * the views are ready, and lets the user submit the typed code. Both network calls run on
 * BackgroundExecutor through ClientSMSService and hand their results to MainThreadExecutor, where
 * progress is dismissed and TBS cost and failure events are recorded. Setup runs in order:
 * onCreate creates the service and inflates the layout, afterSetContentView finds the views, and
 * afterViews reads the number, wires the checker and listeners, then asks the widget to send.
 */
package com.ali.user.mobile.sms.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.ali.user.mobile.sms.service.impl.ClientSMSServiceImpl;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.OnSendCallback;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class SMSBizActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the intent extra "mobileForSms" and may be null, so the failure events
     * substitute an empty string.
     */
    public String              mobileNo;

    public EditText            mCheckCodeInputBox;

    protected Button           mNextStep;

    protected TextView         mSmsMobileTip;

    protected EditTextHasNullChecker hasNullChecker;

    protected AUCheckCodeHorizontalView mCheckCodeView;

    /**
     * Created in onCreate before any view setup, so the service exists before the first send is
     * triggered.
     */
    public ClientSMSService mClientSMSService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mClientSMSService = new ClientSMSServiceImpl();
        setContentView(R.layout.smssend);

        afterSetContentView();
    }

    private void afterSetContentView() {
        mSmsMobileTip = (TextView) findViewById(R.id.smsForMobile);
        mCheckCodeView = (AUCheckCodeHorizontalView) findViewById(R.id.checkCodeSend);
        mNextStep = (Button) findViewById(R.id.nextStep);

        TBS.Ext.commitEvent("Page_InputPhoneMsg", 2001, "");

        afterViews();
    }


    private void afterViews() {
        mobileNo = this.getIntent().getStringExtra("mobileForSms");

        mSmsMobileTip.setText(getResources().getString(R.string.smsForMobileTip, mobileNo));
        // The raw EditText inside the check-code widget: the null checker watches it, and onClick
        // reads the code from it.
        mCheckCodeInputBox = mCheckCodeView.getInputBox().getEtContent();

        initViewChains();
        initViewListeners();
        // Runs last, after the OnSendCallback has been registered on the widget.
        mCheckCodeView.sendSms();
    }


    private void initViewChains() {
        // mNextStep is registered as the button this checker controls, and the code box as the
        // view it checks. Adding the checker as a TextWatcher makes it run again on every edit.
        hasNullChecker = new EditTextHasNullChecker();
        hasNullChecker.addNeedEnabledButton(mNextStep);
        // 验证码输入框输入检查
        hasNullChecker.addNeedCheckView(mCheckCodeInputBox);
        mCheckCodeInputBox.addTextChangedListener(hasNullChecker);
    }

    /****************************************
     * 初始化各种对象的监听器--Begin
     ****************************************/
    private void initViewListeners() {
        mNextStep.setOnClickListener(this);
        mCheckCodeView.setOnSendCallback(new OnSendCallback() {
            @Override
            public void onSend(final SendResultCallback callback) {
                // Progress is shown on the UI thread before the request moves to
                // BackgroundExecutor. The empty subAppId is passed on unchanged as the request
                // type.
                showProgress("");
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendSmsInBackground(mobileNo, "", callback);
                    }
                });
            }
        });
    }
    /****************************************
     * 初始化各种对象的监听器--End
     ****************************************/

    public void sendSmsInBackground(String phoneNo, String subAppId, SendResultCallback callback){
        // Runs on a background thread. The cost timer started here is ended in afterSendSms. An
        // RpcException still reaches afterSendSms, with a null response, so the timer closes and
        // the failure is reported.
        try{
            TBS.Ext.commitEventBegin("Event_PhoneMsgGetCost", null);
            SmsGwRes smsGwRes = mClientSMSService.sendSms("", phoneNo, subAppId);
            afterSendSms(smsGwRes, callback);
        }catch (RpcException rpcException){
            dismissProgress();
            afterSendSms(null, callback);
            SDKExceptionHelper.getInstance().rpcExceptionHandler(rpcException);
        }
    }

    /**
     * Posts to the main thread, where the callback and progress UI run. Every result first calls
     * callback.onSuccess and closes the cost timer. A null response or success == false then also
     * logs Event_PhoneMsgGetFail and calls callback.onFail.
     */
    public void afterSendSms(final SmsGwRes smsGwRes, final SendResultCallback callback){
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                dismissProgress();
                callback.onSuccess();

                //send message cost
                Properties propeties = new Properties();
                // A null app id from the data provider is recorded as "TAOBAO".
                propeties.setProperty("appName", DataProviderFactory.getDataProvider().getAppId() == null ? "TAOBAO" : DataProviderFactory.getDataProvider().getAppId());
                TBS.Ext.commitEventEnd("Event_PhoneMsgGetCost", propeties);

                if (smsGwRes == null || !smsGwRes.success) {
                    Properties properties = new Properties();
                    properties.setProperty("phone", mobileNo == null ? "" : mobileNo);
                    // A null response, as on the RpcException path, has no code, so the error code
                    // is logged as empty.
                    properties.setProperty("errorCode", smsGwRes == null ? "" : smsGwRes.code);
                    properties.setProperty("appName", DataProviderFactory.getDataProvider().getAppId() == null ? "TAOBAO" : DataProviderFactory.getDataProvider().getAppId());
                    TBS.Ext.commitEvent("Event_PhoneMsgGetFail", properties);
                    callback.onFail();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.nextStep) {
            showProgress("");
            TBS.Page.buttonClicked("Button_next");
            // This timer is ended in afterVerifySms, which runs only when the RPC returns without
            // throwing.
            TBS.Ext.commitEventBegin("Event_PhoneMsgAuthSCost", null);
            TBS.Ext.commitEvent("Page_InputPhoneMsg", 2101, "Page_InputPhoneMsg-Button-Next");
            String phoneNo = mobileNo;
            // The code is read on the UI thread before the hand-off, because Android views should
            // be touched only from the main thread.
            String checkCode = mCheckCodeInputBox.getText().toString();

            verifySms(phoneNo, checkCode);
        }

    }

    protected void verifySms(final String phoneNo, final String checkCode){
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SmsGwRes smsGwRes = null;
                try {
                    // On RpcException afterVerifySms is skipped, so progress is dismissed here and
                    // the exception goes to SDKExceptionHelper.
                    smsGwRes = mClientSMSService.verifySms(phoneNo, checkCode);
                    afterVerifySms(smsGwRes);
                } catch (RpcException rpcException) {
                    dismissProgress();
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(rpcException);
                }
            }
        });

    }

    /**
     * rpc回调方法
     */
    protected void afterVerifySms(final SmsGwRes smsGwRes){
        // A null response or success == false logs Event_PhoneMsgAuthFail with the phone, error
        // code and app name. A successful response only dismisses progress and closes the cost
        // timer.
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                Properties propeties = new Properties();
                propeties.setProperty("appName", DataProviderFactory.getDataProvider().getAppId() == null ? "TAOBAO" : DataProviderFactory.getDataProvider().getAppId());
                TBS.Ext.commitEventEnd("Event_PhoneMsgAuthSCost", propeties);

                if (smsGwRes == null || !smsGwRes.success) {
                    Properties properties = new Properties();
                    properties.setProperty("phone", mobileNo == null ? "" : mobileNo);
                    properties.setProperty("errorCode", smsGwRes == null ? "" : smsGwRes.code);
                    properties.setProperty("appName", DataProviderFactory.getDataProvider().getAppId() == null ? "TAOBAO" : DataProviderFactory.getDataProvider().getAppId());
                    TBS.Ext.commitEvent("Event_PhoneMsgAuthFail", properties);
                    return;
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the check-code widget's timer when the activity is destroyed.
        mCheckCodeView.stopTimer();
    }
}
