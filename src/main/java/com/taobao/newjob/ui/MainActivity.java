/*
 * Main screen: a single text view labeled "点击", whose clicks are handled by a MainClickListener
 * built with this activity. getBackMode returns 1, and test is an empty handler that takes a View.
 */
package com.taobao.newjob.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.newjob.R;
import com.taobao.newjob.ui.base.NJBaseActivity;

import unnamed.MainClickListener;

public class MainActivity extends NJBaseActivity{

    /**
     * getName gives the fully qualified class name, unlike the getSimpleName tags in the guide and
     * launch screens.
     */
    private static final String TAG = MainActivity.class.getName();

    private TextView resultText;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void initViews() {
        resultText = (TextView) findViewById(R.id.result_text);
        resultText.setText("点击");
        resultText.setOnClickListener(new MainClickListener(this));
    }

    @Override
    protected int getBackMode() {
        return 1;
    }


    /**
     * 测试代码
     * @param v
     */

    public void test(View v){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
