/*
 * FragmentActivity base that registers itself with AppManager in onCreate and removes itself in
 * onDestroy. It reports page appear and disappear to PageTracker in onResume and onPause. It
 * offers the same toast, visibility and spinner-dialog helpers as the other bases. Unlike the
 * plain activity base, it has no layout or back-key hooks, and its ProgressDialog is dismissed
 * only in onDestroy, so the dialog can still be held after onStop.
 */
package com.taobao.newjob.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import unnamed.AppManager;
import unnamed.AppProcessChecker;
import unnamed.PageTracker;

public class NJBaseFragmentActivity extends FragmentActivity {

    protected ProgressDialog progressDialog;

    /**
     * onStart, onRestart, onCreateView and onStop only delegate to super.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The one-argument onCreate runs for every activity, including those that persist across
     * reboots (the two-argument overload calls it), so each is added to AppManager once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with pageDisAppear in onPause.
        PageTracker.pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.pageDisAppear(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The held dialog is dismissed before super.onDestroy runs and before the activity leaves
        // AppManager.
        hideProgress();
        super.onDestroy();
        // Here the instance is removed from AppManager after super.onDestroy, the reverse of the
        // order used in the plain activity base.
        AppManager.getAppManager().finishActivity(this);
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

    public ProgressDialog showProgress(String title, String msg){
        // -1 is not positive, so the default theme is used.
        return showProgress(title,msg,-1);
    }

    public ProgressDialog showProgress(String title, String msg,int themeRes){
        if(progressDialog == null){
            if(themeRes >0){
                progressDialog= new ProgressDialog(this,themeRes);
            }else {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
        }
        // An empty or null title leaves the previous title on a reused dialog.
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

}
