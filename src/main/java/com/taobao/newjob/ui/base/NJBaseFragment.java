/*
 * Base fragment with the same spinner-dialog, toast, visibility and plain activity-jump helpers as
 * the activity bases, using the host from getActivity() as the Context. mProgressDialog is built
 * on the first showProgress and reused until hideProgress dismisses and clears it. No lifecycle
 * callback here dismisses it.
 */
package com.taobao.newjob.ui.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import unnamed.AppProcessChecker;

public class NJBaseFragment extends Fragment {
    protected ProgressDialog mProgressDialog;

    public ProgressDialog showProgress(String title, String msg){
        // -1 selects the default-theme constructor below.
        return showProgress(title,msg,-1);
    }
    public void hideProgress(){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    public ProgressDialog showProgress(String title, String msg, int themeRes){
        if(mProgressDialog == null){
            if(themeRes >0){
                // getActivity() supplies the dialog's Context, so this has to be called while the
                // fragment is attached to its host.
                mProgressDialog= new ProgressDialog(getActivity(),themeRes);
            }else {

                mProgressDialog = new ProgressDialog(getActivity());
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(true);
        }
        // An empty title keeps whatever title a reused dialog already has. The message is replaced
        // every time.
        if(!TextUtils.isEmpty(title))
            mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
        return mProgressDialog;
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

    public void jumpToActivity(Class<?> clazz) {

        // The Intent carries no extras and no request code, so no result comes back to this
        // fragment.
        startActivity(new Intent(getActivity(), clazz));

    }
}
