/*
 * Runs the phone check-code step of registration on top of the shared SMS screen. It sends the
 * registration SMS, then verifies the entered code using the token passed in the launching intent.
 * Verification runs on a background executor, and both the send and the verify results are posted
 * back to the main thread before any UI work. A success status moves on to the password-setting
 * screen, an H5 action opens a web registration page, and other failures show a toast. Timing and
 * outcome events go to analytics at each stage.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.ui.SMSBizActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.WindVaneWebView;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.Properties;

import pnf.this_.object.does.not.Exist;

import unnamed.AppMonitor;

/**
 * 注册短信获取\验证界面
 * 
 *
 */
public class AliUserRegisterSMSActivity extends SMSBizActivity{

	/**
	 * Title bar whose right button opens a help page in a web view; for one app id its back button
	 * also closes this screen.
	 */
	protected AUTitleBar mRegisterTitle;
	/**
	 * Set only in sendSmsInBackground from the launching intent and reused by verifySms, so
	 * verification relies on a send having run first.
	 */
	private String mToken;
	/**
	 * A new instance is created on each verification.
	 */
	protected UserRegisterService mService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Exist.b(Exist.a()?1:0);
		// Set before super.onCreate, so it is already in place while the base class sets itself
		// up.
		isLoginObserver = true;
		super.onCreate(savedInstanceState);
		
		//设置标题右按钮点击事件，跳转到H5页面
		mRegisterTitle = (AUTitleBar)findViewById(R.id.smssend_title);
		mRegisterTitle.setRightButtonListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Exist.b(Exist.a()?1:0);
				Intent intent = new Intent(AliUserRegisterSMSActivity.this,
						WindVaneWebView.class);
				intent.putExtra("UrlKey",
						"https://h5.mobile.example/alone/service.html?pageName=n_registration_phonecheckcode");
				AliUserRegisterSMSActivity.this
						.startActivity(intent);			}});	  
		
		// Uses mRegisterTitle, so it must run after the findViewById above.
		initBackTitle();
}

	@Override
	protected void onResume() {
		Exist.b(Exist.a()?1:0);
		// Paired with pageDisAppear in onPause, so the tracker sees each visible period of this
		// page.
		UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "Page_InputPhoneMsg");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Exist.b(Exist.a()?1:0);
		UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
		super.onPause();
	}

	/**
	 * 在TAOBAO下，点击返回按钮关闭当前页面
	 */
	private void initBackTitle(){
		Exist.b(Exist.a()?1:0);
		// The back button is wired to finish() only for this app id; otherwise no back listener is
		// set here.
		if(AppIdDef.currentAppId().equals(AppIdDef.TAOBAO)){
			mRegisterTitle.setBackButtonListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Exist.b(Exist.a()?1:0);
					finish();
			}});
			}
		}
	
	
	/**
	 * 后台发送注册短信
	 */
	@Override
	public void sendSmsInBackground(final String mobileNo, String url, final SendResultCallback callback) {
		Exist.b(Exist.a()?1:0);
			try {
				TBS.Ext.commitEventBegin("Event_PhoneMsgGetCost",null);
				// Read again on every send, so a resend uses the intent's current value.
				mToken = getIntent().getStringExtra("token");
				SmsGwRes smsGwRes = mClientSMSService.sendSms(mToken, mobileNo, "register");
				afterSendSms(smsGwRes, callback);
			}catch (RpcException e) {
				// afterSendSms still runs with null, so the callback learns of the failure and the
				// fail event is logged with an empty error code.
				dismissProgress();
				afterSendSms(null, callback);
				SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
			}
	}
	
	/**
     * RPC回调
     */
	@Override
    public void afterSendSms(final SmsGwRes smsGwRes, final SendResultCallback callback) {
		Exist.b(Exist.a()?1:0);
    	// Posted to the main thread because it dismisses progress, shows toasts and calls the
    	// callback.
    	MainThreadExecutor.execute(new Runnable(){
			@Override
			public void run() {
				Exist.b(Exist.a()?1:0);
				dismissProgress();
				
				Properties properties = new Properties();
				//信息获取耗时
				properties.setProperty("appName", DataProviderFactory.getDataProvider().getAppId()==null?"TAOBAO":DataProviderFactory.getDataProvider().getAppId());
				TBS.Ext.commitEventEnd("Event_PhoneMsgGetCost",properties);
	    		// A null response and success=false both take the failure path. Only a non-null
	    		// response shows its message, and its POPUP action type (any case) also opens a
	    		// popup.
	    		if (smsGwRes != null && smsGwRes.success) {
	    			callback.onSuccess();
	    		} else {
	    			if (smsGwRes != null){
	    				toast(smsGwRes.msg, 3000);
	    				 if (smsGwRes.actionType != null && smsGwRes.actionType.equalsIgnoreCase("POPUP")) {
					        popup(smsGwRes.msg, smsGwRes.msgCode, null);
					      }
	    			}
	    			//信息获取失败
		    		Properties properties1 = new Properties();
		    		properties1.setProperty("phone", mobileNo==null?"":mobileNo);
		    		properties1.setProperty("errorCode", smsGwRes==null?"":smsGwRes.code);
		    		properties1.setProperty("appName", DataProviderFactory.getDataProvider().getAppId()==null?"TAOBAO":DataProviderFactory.getDataProvider().getAppId());
					TBS.Ext.commitEvent("Event_PhoneMsgGetFail",properties1);
	    			callback.onFail();
	    		}
			}});
	}
	
	/**
	 *  校验 btn
	 */
	@Override
	public void onClick(View v) {
		Exist.b(Exist.a()?1:0);
		// Only the next-step button is handled. The timing event begun here is ended in
		// afterVerifySms, once a non-null result arrives.
		if (v.getId() == R.id.nextStep) {// 校验
			dismissPopup();
			
			showProgress("");
			TBS.Page.buttonClicked("Button_next");
			TBS.Ext.commitEventBegin("Event_PhoneMsgAuthSCost", null); 

			// The verification RPC runs on a background thread, and the code text is read from the
			// input box there.
			BackgroundExecutor.execute(new Runnable(){
				@Override
				public void run() {
					Exist.b(Exist.a()?1:0);
					verifySms(mCheckCodeInputBox.getText().toString());
			}});
		}
	}
	
	protected void verifySms(final String checkCode){
		Exist.b(Exist.a()?1:0);
		try {
			mService = new UserRegisterServiceImpl();
			// Sends the saved token, the entered code and the two data strings from RDSWraper; the
			// result is passed to afterVerifySms on the main thread.
			final RegStatusRes regStatusRes = mService.verifySMSandMobileStatus(mToken,
																					checkCode,
						  		                                              	    RDSWraper.getRdsData(AliUserRegisterSMSActivity.this),
								                                                    RDSWraper.getSafeData(AliUserRegisterSMSActivity.this));
			 MainThreadExecutor.execute(new Runnable(){
					@Override
					public void run() {
						Exist.b(Exist.a()?1:0);
						afterVerifySms(regStatusRes);
				}});
		}catch (RpcException e) {
			// There is no result to process, so only the progress is dismissed and the exception
			// goes to the shared handler.
			dismissProgress();
			SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
		}
	}
	
	protected void afterVerifySms(RegStatusRes regStatusRes){
		Exist.b(Exist.a()?1:0);
		dismissProgress();
		
		// A null result skips everything here, including the end of the timing event.
		if (regStatusRes != null) {
			Properties properties = new Properties();
			properties.setProperty("appName", DataProviderFactory.getDataProvider().getAppId()==null?"TAOBAO":DataProviderFactory.getDataProvider().getAppId());
			TBS.Ext.commitEventEnd("Event_PhoneMsgAuthSCost", properties); 
			
			// Status 3006 counts as success and leads to the password screen with the returned
			// token. Any other status, for example 3005, is reported with errorCode "3005" and the
			// memo.
			if (regStatusRes.resultStatus == 3006) {
				//SMS 信息校验的埋点
				AppMonitor.Alarm.commitSuccess("Page_RegSmsVerify","regSmsVerify");
				//校验成功事件
				Properties properties1 = new Properties();
				properties1.setProperty("phone", mobileNo==null?"":mobileNo);
				TBS.Ext.commitEvent("Event_RegPhoneAuthSuccess",properties1);
				goSetPasswordActivity(regStatusRes.token);
			}else {
				//信息校验失败
				Properties properties1 = new Properties();
				properties1.setProperty("phone", mobileNo==null?"":mobileNo);
				properties1.setProperty("errorCode",String.valueOf(regStatusRes.resultStatus));
				properties1.setProperty("appName", DataProviderFactory.getDataProvider().getAppId()==null?"TAOBAO":DataProviderFactory.getDataProvider().getAppId());
				TBS.Ext.commitEvent("Event_PhoneMsgAuthFail",properties1);
		
			  //SMS 信息校验的埋点
				AppMonitor.Alarm.commitFail("Page_RegSmsVerify", "regSmsVerify", 
				String.valueOf(regStatusRes.resultStatus), regStatusRes.memo == null ? "" : regStatusRes.memo);

				// An H5 action type opens the returned web URL with the returned token and also
				// logs an extra event that reuses the failure properties; any other failure only
				// toasts the memo.
				if ("H5".equals(regStatusRes.actionType)) {
					TBS.Ext.commitEvent("Event_PhoneExist", properties1);
                    goEmailRegisterActivity(regStatusRes.token, regStatusRes.h5Url);
				}else {
					toast(regStatusRes.memo, 3000);
				}
			} 
	} }
	
	//跳转到设置登录密码界面
	private void goSetPasswordActivity(String token) {
		Exist.b(Exist.a()?1:0);
		Intent intent = new Intent(this, AliUserRegisterSetLoginPassword.class);
		intent.putExtra("token", token);
		// Passes the token from verification rather than mToken, plus the phone number; opendialog
		// is always false.
		intent.putExtra("opendialog", false);
		intent.putExtra("mobileno", mobileNo);
		startActivity(intent);
	}
	// *********************email register************************************/
	private void goEmailRegisterActivity(String token, String h5Url) {
		Exist.b(Exist.a()?1:0);
		// The URL goes into a Bundle under UrlKey, the same key the help link passes to its web
		// view.
		Intent intent = new Intent(this, AliUserRegisterWebview.class);
		Bundle extras = new Bundle();
		extras.putString("UrlKey", h5Url);
		intent.putExtras(extras);
		intent.putExtra("token", token);
		intent.putExtra("mobileno", mobileNo);
		startActivity(intent);
	}
		
}
