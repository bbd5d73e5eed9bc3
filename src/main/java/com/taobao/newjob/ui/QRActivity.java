/*
 * Share screen with a back header, a title, and a layout whose root and back container take clicks
 * from listeners built with this activity. While the screen is visible, it raises the window
 * brightness to 200 on a 0 to 255 scale. onPause and onDestroy restore the system brightness that
 * initViews read earlier. Only this window's attributes change; the system brightness setting is
 * not written.
 */
package com.taobao.newjob.ui;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.newjob.R;
import com.taobao.newjob.ui.base.NJBaseActivity;

import unnamed.Logger;
import unnamed.QRBackClickListener;
import unnamed.QRRootClickListener;

public class QRActivity extends NJBaseActivity {
    private static final String TAG = QRActivity.class.getName();

    //标题view
    private TextView titleView;
    //根布局view
    private RelativeLayout rootLayout;
    //左上角图标
    private ImageView leftHeaderIcon;
    //返回的布局
    private FrameLayout leftHeaderContainer;

    //原始的亮度
    private int savedBrightness;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr;
    }

    @Override
    protected void initViews() {
        leftHeaderIcon = (ImageView) findViewById(R.id.top_left_header);
        leftHeaderIcon.setImageResource(R.mipmap.ic_back);
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("分享");
        leftHeaderContainer = (FrameLayout)findViewById(R.id.top_header_left_container);

        rootLayout = (RelativeLayout) findViewById(R.id.qr_layout);
        // Clicks anywhere on the root layout go to QRRootClickListener, and the header back area
        // goes to its own listener.
        rootLayout.setOnClickListener(new QRRootClickListener(this));

        leftHeaderContainer.setOnClickListener(new QRBackClickListener(this) );

        // Read once here and reused by onPause and onDestroy to undo the override set in onResume.
        savedBrightness = readSystemBrightness();

    }

    @Override
    protected int getBackMode() {
        return 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 200 / 255 ≈ 0.78 of full window brightness each time the screen comes to the front.
        setBrightness(200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the saved level whenever the screen leaves the foreground, so the raised
        // brightness lasts only while it is visible.
        setBrightness(savedBrightness);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setBrightness(savedBrightness);
    }

    private int readSystemBrightness() {
        // Fallback of 255, full brightness, used when the setting cannot be read; the exception is
        // logged, not rethrown.
        int brightness = 255;
        try {
            //得到当前系统亮度
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
           Logger.d(TAG,e.getLocalizedMessage());
        }

        return brightness;
    }

    /**
     * 设置当前页面的亮度
     *
     * @param brightness
     */
    private void setBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Maps the 0 to 255 scale to the window's 0.0 to 1.0 value; for example, 200 gives about
        // 0.784 and 255 gives 1.0.
        params.screenBrightness = brightness / 255.0f;
        window.setAttributes(params);
    }
}
