/*
 * Splash screen shown at launch. initViews looks up the image cache and the image view, logs the
 * build channel, and shows the stored launch image or the default background. It then seeds
 * first-run switches, applies the stored push switch, and posts a LaunchDelayTask after one
 * second. The handler is bound to the looper of the thread that builds the activity, and onDestroy
 * clears it so that the delayed task cannot run once the activity is gone. Static accessors give
 * helper classes the handler, the dialog listener and the tag.
 */
package com.taobao.newjob.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.taobao.newjob.R;
import com.taobao.newjob.ui.base.NJBaseActivity;

import java.io.File;

import unnamed.AppConfig;
import unnamed.ComponentBootstrap;
import unnamed.FileUtils;
import unnamed.ImageCache;
import unnamed.LaunchDelayTask;
import unnamed.LaunchDialogListener;
import unnamed.LaunchHandler;
import unnamed.Logger;
import unnamed.PushManager;

public class LaunchActivity extends NJBaseActivity{

	private static final int MSG_NAVIGATE = 1;
	/**
	 * Delay in milliseconds before the launch task runs; 1000 is one second.
	 */
	private static final long SPLASH_DELAY = 1000;
	private static final String TAG = LaunchActivity.class.getSimpleName();

	private ImageCache imageCache;

	private ImageView launchImage;

	/**
	 * Looper.myLooper() is read during field initialization, so the handler runs on the thread
	 * that constructs this activity.
	 */
	private Handler handler = new LaunchHandler(this, Looper.myLooper());

	private DialogInterface.OnClickListener dialogListener = new LaunchDialogListener(this);



	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_launch;
	}



	@Override
	protected void initViews() {
		// Must come first: it sets imageCache and launchImage, and loadLaunchImage dereferences
		// both.
		initLaunchImage();

		showChannelInfo();

		loadLaunchImage();

		initSwitches();

        handler.postDelayed(new LaunchDelayTask(this), SPLASH_DELAY);

	}

	@Override
	protected int getBackMode() {
		return 4;
	}

	/**
	 * Seeds first-run defaults and applies the stored push switch.
	 */
	private void initSwitches() {
    	// 第一次启动初始化信息
    	boolean isFirst = ComponentBootstrap.getBoolean("isFirstStart", true);
    	// A missing key reads as true, so a fresh install takes this branch once. The flag is then
    	// stored as false, and later launches skip the seeding.
    	if(isFirst) {
    		Logger.d(TAG, "首次安装后启动");
    		// 初始化推送开关和GPS开关数据
			ComponentBootstrap.putInt("agooSwitch", 1);
			ComponentBootstrap.putInt("gpsSwitch", 1);
			
			ComponentBootstrap.putBoolean("isFirstStart", false);
    	}
    	
    	/*************** 根据缓存值初始化推送开关状态 *******************/
		PushManager pushManager = PushManager.getInstance();
		// 缓存打开状态
		if(ComponentBootstrap.getInt("agooSwitch", 0) == 1){
			// Reached only when the stored value is 1. A missing key reads as 0 and falls through
			// to disable.
			pushManager.enable();
		}else{
			pushManager.disable();
		}
	}

	/**
	 * 展示打包信息
	 */
	private void showChannelInfo() {
		// Each test compares the literal "release" with a fixed string, so only the last branch
		// matches: the channel is only logged, and show is never reached.
		if("release".equals("debug")) {
			Logger.d(TAG, "当前是日常环境,渠道号: " + AppConfig.CHANNEL);

			show("当前是日常环境,渠道号: " + AppConfig.CHANNEL);
		} else if("release".equals("preview")) {
			Logger.d(TAG, "当前是预发环境,渠道号: " + AppConfig.CHANNEL);

			show("当前是预发环境,渠道号: " + AppConfig.CHANNEL);
		} else if("release".equals("release")) {
			Logger.d(TAG, "当前是线上环境,渠道号: " + AppConfig.CHANNEL);
		}
	}

	private void initLaunchImage() {
		imageCache = ImageCache.getInstance();
		launchImage = (ImageView) findViewById(R.id.launch_image_view);
	}

	private void loadLaunchImage() {
		/**
		 * 加载本地存放的闪屏图,没有的话加载默认启动页
		 */
		if(FileUtils.exists(FileUtils.getAppFilePath() + File.separator + "launch_background")) {
			// The existence check uses the file path, while the bitmap is fetched from the cache
			// by the bare key "launch_background".
			launchImage.setImageBitmap(imageCache.getBitmap("launch_background"));
		} else {
			// Fallback when no launch image is stored: a drawable background instead of a bitmap.
			launchImage.setBackgroundResource(R.drawable.default_launch_bg);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		//移除handler中的跳转任务和消息
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the base class; no request codes are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns TAG.
	 */
	public static String getTag() {
		return TAG;
	}

	/**
	 * Static accessors let helper classes created with this activity reach its private handler and
	 * dialog listener.
	 */
	public static Handler getHandler(LaunchActivity launchActivity) {
		return launchActivity.handler;
	}

	public static DialogInterface.OnClickListener getDialogListener(LaunchActivity launchActivity) {
		return launchActivity.dialogListener;
	}
}
