/*
 * Configures the community SDK and then starts it. init registers a location implementation, a
 * login implementation and a no-op push implementation with their manager singletons, then calls
 * initSDK with mContext, a field from the base class. The three registrations happen before the
 * SDK is initialized.
 */
package com.taobao.newjob.ext.umeng;

import com.taobao.newjob.ui.impl.TaoBaoImpl;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.push.NullPushImpl;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.comm.core.sdkmanager.PushSDKManager;
import com.umeng.comm.ui.location.DefaultLocationImpl;

import unnamed.SdkInitializer;

public class UmengSocialInitializer extends SdkInitializer {
	
	@Override
	public void init() {
		// 设置获取定位信息的实现类
		LocationSDKManager.getInstance()
		.addAndUse(new DefaultLocationImpl());
		// 设置用户的登陆实现类
		LoginSDKManager.getInstance()
		.addAndUse(new TaoBaoImpl());
		// 设置推送实现类
		PushSDKManager.getInstance().addAndUse(new NullPushImpl());
		
		//初始化sdk
		CommunityFactory.getCommSDK(mContext).initSDK(mContext);
		
	}
}
