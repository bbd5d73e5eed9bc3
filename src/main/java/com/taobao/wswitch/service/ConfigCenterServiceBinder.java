/*
 * Implements the remote interface by forwarding each call to the ConfigCenter singleton, and
 * passes the hosting service's application context on the paths that initialise it.
 * getConfigContent and getConfigContentRecommand return the whole group Config serialised to a
 * JSON string with fastjson, so clients get text rather than objects. Both return null when the
 * group name is blank or no config is found. The other lookups pass their default value through to
 * ConfigCenter unchanged.
 */
package com.taobao.wswitch.service;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.model.Config;

import pnf.this_.object.does.not.Exist;

import unnamed.ConfigCenter;
import unnamed.StringHelper;

class ConfigCenterServiceBinder extends IConfigCenterService.Stub {
	/**
	 * The owning service, used only to reach its application context in init and initialize.
	 */
	final ConfigCenterService service;
	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames)
	        throws RemoteException {
	    Exist.b(Exist.a() ? 1 : 0);
	    ConfigCenter.getInstance().init(appKey, deviceId, appVersion, this.service.getApplicationContext(),
	            isPrd, groupNames);
	}

	@Override
	public String getConfig(String groupName, String key, String defaultValue) throws RemoteException {
	    Exist.b(Exist.a() ? 1 : 0);
	    return ConfigCenter.getInstance().getConfig(groupName, key, defaultValue);
	}

	@Override
	public String getConfigContent(String groupName) throws RemoteException {
	    Exist.b(Exist.a() ? 1 : 0);
	    if (StringHelper.isBlank(groupName)) {
	        return null;
	    }
	    Config config = ConfigCenter.getInstance().getConfigByGroupName(groupName);
	    // Serialises the full Config object to JSON, so the fields of Config decide what a client
	    // receives.
	    return config == null ? null : JSON.toJSONString(config);
	}

	@Override
	public void addExtraGroup(String appKey, String groupName, boolean isPrd) throws RemoteException {
	    Exist.b(Exist.a() ? 1 : 0);
	    ConfigCenter.getInstance().addExtraGroup(appKey, groupName, isPrd);
	}

	@Override
	public String getConfigContentRecommand(String appKey, String groupName) throws RemoteException {
	    Exist.b(Exist.a() ? 1 : 0);
	    if (StringHelper.isBlank(groupName)) {
	        return null;
	    }
	    // Unlike getConfigContent, this also passes appKey to the lookup; only groupName is
	    // checked for blankness, and appKey is passed on as given.
	    Config config = ConfigCenter.getInstance().getConfigByGroupName(appKey, groupName);
	    return config == null ? null : JSON.toJSONString(config);
	}

	@Override
	public void initialize(String[] groupNames) throws RemoteException {
	    Exist.b(Exist.a() ? 1 : 0);
	    // Takes only the group names, with the application context supplied from the service
	    // instead of any app key or device details.
	    ConfigCenter.getInstance().initialize(this.service.getApplicationContext(), groupNames);
	}

	@Override
	public void addIntentActionGroupNames(String[] groupNames) throws RemoteException {
	    Exist.b(Exist.a() ? 1 : 0);
	    ConfigCenter.getInstance().addIntentActionNameMapping(groupNames);
	}

	@Override
	public String getConfigRecommend(String appKey, String groupName, String key, String defaultValue)
	        throws RemoteException {
	    Exist.b(Exist.a() ? 1 : 0);
	    return ConfigCenter.getInstance().getConfig(appKey, groupName, key, defaultValue);
	}

	@Override
	public String getIntentActionNameByGroupName(String groupName) throws RemoteException {
	    Exist.b(Exist.a() ? 1 : 0);
	    return ConfigCenter.getInstance().getIntentActionName(groupName);
	}

    /**
     * Package-private and called from ConfigCenterService's field initialiser, which keeps one
     * binder per service instance.
     */
    ConfigCenterServiceBinder(ConfigCenterService service)
    {
        super();
        this.service = service;
    }
}
