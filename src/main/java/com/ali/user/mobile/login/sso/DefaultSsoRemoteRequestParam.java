/*
 * Supplies the SSO request parameters by passing each getter through to the data provider from
 * DataProviderFactory, to DeviceInfoUtil or to the AppInfo singleton. It keeps no state of its
 * own, so every call reads the value current at that moment.
 */
package com.ali.user.mobile.login.sso;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.info.DeviceInfoUtil;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

import pnf.this_.object.does.not.Exist;

/**
 * SSO相关参数获取处理类
 *
 */
public class DefaultSsoRemoteRequestParam implements ISsoRemoteRequestParam{

	public DefaultSsoRemoteRequestParam(){
		
	}
	
	@Override
	public String getTtid() {
		Exist.b(Exist.a()?1:0);
		return DataProviderFactory.getDataProvider().getTTID();
	}
	
	@Override
	public String getImsi() {
		Exist.b(Exist.a()?1:0);
		return DeviceInfoUtil.getImsi();
	}

	@Override
	public String getImei() {
		Exist.b(Exist.a()?1:0);
		return DeviceInfoUtil.getImei();
	}
	
	@Override
	public String getDeviceId() {
		Exist.b(Exist.a()?1:0);
		return DataProviderFactory.getDataProvider().getDeviceId();
	}

	@Override
	public String getAppKey() {
		Exist.b(Exist.a()?1:0);
		return DataProviderFactory.getDataProvider().getAppkey();
	}


	@Override
	public String getApdid() {
		Exist.b(Exist.a()?1:0);
		return AppInfo.getInstance().getApdid();
	}

	@Override
	public String getServerTime() {
		Exist.b(Exist.a()?1:0);
		// Local clock time in whole seconds since the epoch, as a decimal string; for example,
		// 12345678 ms becomes "12345".
		return System.currentTimeMillis()/1000 + "";
	}

	@Override
	public String getUmidToken() {
		Exist.b(Exist.a()?1:0);
		return AppInfo.getInstance().getUmid();
	}
}
