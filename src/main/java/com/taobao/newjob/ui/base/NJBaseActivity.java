/*
 * Abstract base activity that subclasses complete with a layout id, a view setup hook, a back-key
 * mode and the activity to use as the Context for intents and dialogs. onCreate registers the
 * instance with AppManager, sets the content view from getLayoutId() and then calls initViews().
 * onDestroy removes the instance from AppManager. Key-down events go to onKeyDown, which reads
 * getBackMode() on each press and passes the back key to handleBackKey. A single ProgressDialog is
 * reused across showProgress calls until hideProgress dismisses and clears it, and onStop also
 * calls hideProgress.
 */
package com.taobao.newjob.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.taobao.newjob.NJApplication;

import unnamed.AppManager;
import unnamed.ExitConfirmListener;
import unnamed.AppProcessChecker;
import unnamed.Logger;
import unnamed.PageTracker;

public abstract class NJBaseActivity extends Activity {
	private static final String TAG = NJBaseActivity.class.getSimpleName();
	/**
	 * 跳转用的Intent
	 */
	private Intent jumpIntent;
	/**
	 * 最后一次按返回键的时间
	 */
	private long lastBackTime;
	/**
	 * Created lazily by showProgress and reset to null by hideProgress. While it is null, the next
	 * showProgress builds and configures a fresh dialog.
	 */
	protected ProgressDialog progressDialog;
	protected abstract int getLayoutId();
	/**
	 * Called from onCreate right after setContentView, so views from getLayoutId() can be looked
	 * up here.
	 */
	protected abstract void initViews();

	/**
	 * 返回键的处理模式:
	 * 0 按两次返回键才退出
	 * 1 直接关闭当前Activity
	 * 2 按返回键时弹出一个确定的对话框
	 * 其他值 拦截返回键，不做处理
	 * @return 返回键的处理模式
	 */
	protected abstract int getBackMode();

	/**
	 * Supplies the Context for every jump Intent and AlertDialog.Builder created in this class.
	 */
	public abstract Activity getActivity();
	private   Context appContext;
	{
	    // This runs in the instance initializer, so the application context is read when the
	    // activity object is constructed, before onCreate. It needs NJApplication.getApp() to be
	    // available at that point.
	    appContext = NJApplication.getApp().getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is added to AppManager before the layout is set. onDestroy removes it with
		// finishActivity.
		AppManager.getAppManager().addActivity(this);
		setContentView(getLayoutId());
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with pageDisAppear in onPause, so each visible period of the page is reported as
		// one appear and one disappear.
		PageTracker.pageAppear(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.pageDisAppear(this);
	}
	@Override
	protected void onStop() {
		// Dismissing here drops the dialog whenever the activity stops. A showProgress call after
		// that builds a new dialog.
		hideProgress();
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

    public ProgressDialog showProgress(String title, String msg){
       // -1 is not positive, so the dialog is built with the default theme.
       return showProgress(title,msg,-1);
    }

	public ProgressDialog showProgress(String title, String msg,int themeRes){
        if(progressDialog == null){
                // Only a positive theme resource id reaches the themed constructor. A value of 0
                // or below falls back to the default theme.
                if(themeRes >0){
                       progressDialog= new ProgressDialog(this,themeRes);
                }else {
                        progressDialog = new ProgressDialog(this);
	           }
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        // This is set once, before the first show(), because a window feature has to be
	        // requested before the dialog creates its content.
	        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        progressDialog.setCanceledOnTouchOutside(false);
	        progressDialog.setIndeterminate(true);
        }
	    // An empty or null title leaves the previous title on a reused dialog, while msg always
	    // replaces the message. For example, showProgress("Load","a") followed by
	    // showProgress("","b") shows the title "Load" with the message "b".
	    if(!TextUtils.isEmpty(title))
	    progressDialog.setTitle(title);
	    progressDialog.setMessage(msg);
	    progressDialog.show();
	    return progressDialog;
    }
	public void hideProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void show(String tips){
		AppProcessChecker.showToast(tips);
	}
	public void show(View view){
		if(view != null) view.setVisibility(View.VISIBLE);
	}
	public void hide(View view){
		if(view != null) view.setVisibility(View.GONE);
	}


	/**
	 * 按返回键时根据处理模式做相应处理
	 *
	 * @param backMode 返回键的处理模式
	 * @param keyCode Key Code
	 * @param event Key Event
	 * @return 是否拦截了返回键
	 */
	private boolean handleBackKey(int backMode, int keyCode, KeyEvent event) {
		// Every back-key press returns true whatever the mode, so the framework's default back
		// handling does not run. Any other key returns false without calling super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (backMode) {
			case 0: // 按两次返回键才退出
				exitOnDoubleBack();
				break;
			case 1: // 直接关闭
				finish();
				break;
			case 2: // 弹出对话框确定是否退出
				showExitDialog();
				break;
			// Covers every mode other than 0, 1 and 2. The press is consumed and nothing else
			// happens.
			default: // 拦截返回键，不做处理
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * 弹出确认离开的对话框
	 */
	private void showExitDialog() {
        // This uses the two-button showDialog with cancelable set to true, so the dialog can also
        // be dismissed without choosing either button.
        showDialog("确定离开吗？", "取消", "确定",new ExitConfirmListener(this));
	}

	/**
	 * 两次返回键间隔不超过2秒时退出
	 */
	private void exitOnDoubleBack() {
		// lastBackTime starts at 0, so the first press always shows the toast and records the
		// time. With presses at t=0 and t=1500 ms the activity finishes. With presses at t=0 and
		// t=2500 ms the second press only shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - lastBackTime) > 2 * 1000) {// 大于2秒
            show("确定离开吗？");
            lastBackTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/**
	 * 打开activity
	 * @param clazz
	 */
	public void jumpToActivity(Class<?> clazz) {
		// jumpIntent is overwritten on each jump and holds only the most recent Intent.
		jumpIntent = new Intent(getActivity(), clazz);
		startActivity(jumpIntent);
	}

	/**
	 * 跳转到界面
	 * @param clazz
	 * @param requestCode
	 */
	public void jumpToActivity(Class<?> clazz, int requestCode) {
		jumpIntent = new Intent(getActivity(), clazz);
		startActivityForResult(jumpIntent, requestCode);
	}

	/**
	 * 跳转到界面，bundle以"data"附带
	 * @param clazz
	 * @param requestCode
	 * @param bundle
	 */
	public void jumpToActivity(Class<?> clazz, int requestCode, Bundle bundle) {
		jumpIntent = new Intent(getActivity(), clazz);
		if (bundle != null) {
			// The whole bundle is nested under the "data" extra instead of being merged, so the
			// target has to read it with getBundleExtra("data"). A null bundle simply leaves the
			// extra out.
			jumpIntent.putExtra("data", bundle);
		}
		startActivityForResult(jumpIntent, requestCode);
	}

	public void enable(View view) {
		if (view != null) {
			view.setEnabled(true);
		}
	}

	public void disable(View view) {
		if (view != null) {
			view.setEnabled(false);
		}
	}

	/**
	 *
	 * @param title
	 * @param no 取消
	 * @param yes 确定
	 * @param listener
	 */
	public void showDialog(String title, String no, String yes, DialogInterface.OnClickListener listener){
		// The default is cancelable, so back or an outside touch can dismiss the dialog.
		showDialog(title, no, yes, listener, true);
	}

	/**
	 *
	 * @param title
	 * @param no 取消
	 * @param yes 确定
	 * @param listener
	 * @param cancelable
	 */
	public void showDialog(String title, String no, String yes, DialogInterface.OnClickListener listener, boolean cancelable){
		// Both buttons share one listener, which can tell them apart by the which argument
		// (DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE).
		new AlertDialog.Builder(getActivity()).setTitle(title).setCancelable(cancelable).setNegativeButton(no, listener).setPositiveButton(yes, listener).show();
	}

	/**
	 *
	 * @param title
	 * @param no 取消
	 * @param yes 确定
	 * @param listener
	 * @param cancelable
	 */
	public void showDialog(String title, String no, String yes, DialogInterface.OnClickListener listener, boolean cancelable, View view){
		// 防空
		if(view != null) {
			new AlertDialog.Builder(getActivity()).setTitle(title).setCancelable(cancelable).setView(view)
					.setNegativeButton(no, listener).setPositiveButton(yes, listener).show();
		} else {
			// A null view falls back to the plain title-and-buttons dialog with the same
			// cancelable flag.
			showDialog(title,no,yes,listener,cancelable);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The mode is read on every key event, so a subclass can change it at runtime.
		int backMode = getBackMode();
		// 根据返回的参数来处理相应的退出方式
		return handleBackKey(backMode, keyCode, event);
	}

    /**
     * 启动Activity
     * <p/>
     * 添加了FLAG_ACTIVITY_NEW_TASK标志
     *
     * @param intent 要启动的Intent
     */
    private void startActivitySafely(Intent intent) {
        // The flag is added to the caller's Intent object itself. A missing target activity or a
        // permission denial is logged instead of being thrown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.d("startActivitySafely", e.getLocalizedMessage());
        } catch (SecurityException e) {
            Logger.d("startActivitySafely", e.getLocalizedMessage());
        }
    }
}
