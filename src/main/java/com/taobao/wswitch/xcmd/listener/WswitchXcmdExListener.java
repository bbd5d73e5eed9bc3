/*
 * Receives xcmd events and turns the JSON payload into update requests for configuration groups.
 * onEvent moves each non-null event onto the shared scheduled executor as an XcmdEventTask built
 * with this listener. xcmdActionCenter parses the content into XcmdContent, builds an "av|cv"
 * version string, and treats a blank action as "u". For that update action, checkUpdate keeps only
 * the group entities that getMissedXcmdEntities selects and passes them with the version to
 * XcmdSyncRequest. When no entity qualifies, it stores the version through XcmdVersionStore
 * instead.
 */
package com.taobao.wswitch.xcmd.listener;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.XcmdContent;
import com.taobao.wswitch.model.XcmdGroupEntity;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.TBSdkLog.LogEnable;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.xcommand.NewXcmdListener;

import pnf.this_.object.does.not.Exist;

import unnamed.ConfigCenter;
import unnamed.ExecutorManager;
import unnamed.XcmdEvent;
import unnamed.XcmdEventTask;
import unnamed.XcmdRequestCache;
import unnamed.XcmdSyncRequest;
import unnamed.XcmdValidator;
import unnamed.XcmdVersionStore;
import unnamed.StringHelper;

public class WswitchXcmdExListener implements IMTOPDataObject, NewXcmdListener {
	private static final String TAG = "wswitch.WswitchXcmdExListener";
	
    /**
     * Created eagerly when the class loads; getInstance hands out this one object to every caller.
     */
    private static WswitchXcmdExListener instance = new WswitchXcmdExListener();


	public static WswitchXcmdExListener getInstance(){
		Exist.b(Exist.a() ? 1 : 0);
		return instance; //保证只有一个Listener实例
	}
	
	
	@Override
	public void onEvent(XcmdEvent event) {
		// A null event is logged and dropped. Otherwise the event and this listener go to
		// XcmdEventTask on the default scheduled executor, so parsing and syncing run off the
		// caller's thread. If the submit fails, it is logged and the event is lost.
		Exist.b(Exist.a() ? 1 : 0);
    	if (event == null) {
    		TBSdkLog.e(TAG, "[onEvent]xcmd obj is blank!");
    		return;
    	}
    	try {
			ExecutorManager.getDefaultScheduledExecutorService().submit(new XcmdEventTask(this,event));
		} catch (Exception e) {
			TBSdkLog.w(TAG, "[onEvent]WswitchXcmdExListener submit onEvent Task error", e);
		}
	}


	public void xcmdActionCenter(String content) {
		// Blank content and content that fails to parse both end here with nothing done. The
		// version is worked out before the action check and may be null when it reaches
		// checkUpdate.
		Exist.b(Exist.a() ? 1 : 0);
		if (StringHelper.isBlank(content)) {
			TBSdkLog.w(TAG, "[xcmdActionCenter]xcmd content is blank!");
			return;
		}
		
		XcmdContent xcmdObject = getXcmdContent(content);
		if (xcmdObject == null) {
			return;
		}
		
		String version = getXcmdVersion(xcmdObject);

		String action = xcmdObject.f;
		if (StringHelper.isBlank(action)) {
			action = "u"; // 默认直接执行更新操作
		}

		List<XcmdGroupEntity> xcmdGroupEntities = xcmdObject.d;
		// This only logs a warning. checkUpdate returns by itself for a null or empty list, so in
		// that case no version is saved.
		if (xcmdGroupEntities == null || xcmdGroupEntities.isEmpty()) {
			TBSdkLog.w(TAG, "[xcmdActionCenter]xcmd action entities is blank!");
		}

		// 目前仅支持本地组件资源的更新操作
		if ("u".equalsIgnoreCase(action)) {
			// Reached only for "u" or "U" (the comparison ignores case); any other action value is
			// ignored.
			checkUpdate(xcmdGroupEntities, version);
		}
	}


    /**
     * 以 av|cv 的形式拼接Xcmd版本号，任一为空时返回null
     */
	private String getXcmdVersion(XcmdContent xcmdObject) {
		// For example, av "3" and cv "7" give "3|7"; a blank av or cv gives null.
		Exist.b(Exist.a() ? 1 : 0);
		if (StringHelper.isBlank(xcmdObject.av) || StringHelper.isBlank(xcmdObject.cv)) {
			return null;
		} else {
			return xcmdObject.av + "|" + xcmdObject.cv;
		}		
	}


	private XcmdContent getXcmdContent(String content) {
		Exist.b(Exist.a() ? 1 : 0);
		XcmdContent result = null;
	    // A parse failure is logged under the ConfigContainer tag and returns null, the same as
	    // empty input.
	    if (StringHelper.isEmpty(content)) {
	        return null;
	    } else {
	        try {
	        	result = JSON.parseObject(content, XcmdContent.class);
	        } catch (Exception e) {
	        	if (TBSdkLog.isLogEnable(LogEnable.WarnEnable)) {
	        		TBSdkLog.w("ConfigContainer", "xcmd response to Object list error," +
	        				"content:" + content + "detail:", e);
	        	}
	        }
	    }

		return result;
	}


	private void checkUpdate(List<XcmdGroupEntity> xcmdGroupEntities, String version) {
		Exist.b(Exist.a() ? 1 : 0);
		if (xcmdGroupEntities == null || xcmdGroupEntities.isEmpty()) {
			return;
		}

		List<XcmdGroupEntity> xcmdUpdateEntities = getMissedXcmdEntities(xcmdGroupEntities);

    	if (xcmdUpdateEntities == null || xcmdUpdateEntities.isEmpty()) {
    		// When nothing needs fetching, the version is stored straight away and no request is
    		// sent; the version may be null here.
    		XcmdVersionStore.saveXcmdVersion(version);
    		if (TBSdkLog.isLogEnable(LogEnable.DebugEnable)) {
        		TBSdkLog.d(TAG, "[checkUpdate]xcmd update entities is blank");
        	}
    		return;
    	}

		try {
			if (TBSdkLog.isLogEnable(LogEnable.DebugEnable)) {
        		TBSdkLog.d(TAG, "[checkUpdate]XcmdSyncRequest run");
        	}

    		// Runs with the filtered entities and the version. Any exception is logged, and
    		// nothing here retries it.
    		new XcmdSyncRequest(xcmdUpdateEntities, version).execute(new Object());
		} catch (Exception e) {
			TBSdkLog.w(TAG, "[checkUpdate]sync resources from cdn error,detail:", e);
		}

	}


	/**
	 * 从Xcmd的配置项列表中，挑其中的要更新，但本地没有的组件配置出来，并返回。
	 */
	private List<XcmdGroupEntity> getMissedXcmdEntities(List<XcmdGroupEntity> entities) {
		Exist.b(Exist.a() ? 1 : 0);
		List<XcmdGroupEntity> missedEntities = null;
		if (entities == null || entities.isEmpty()) {
			return missedEntities;
		}

		missedEntities = new ArrayList<XcmdGroupEntity>();

		for (XcmdGroupEntity xcmdGroupEntity : entities) {
			// Entities that XcmdValidator rejects are skipped without a log line.
			if (!XcmdValidator.isXcmdGroupEntityLegal(xcmdGroupEntity)) {
				continue;
			}

			String groupName = xcmdGroupEntity.g;

			//如果本地没这个组名的配置，忽略掉Xcmd下发的资源，避免无意义的触发更新。
			if (!ConfigCenter.getInstance().isGroupEverRequested(groupName)) {
				continue;
			}

			// A force-update flag in s skips the id and version checks below and always selects
			// the entity.
			if (XcmdValidator.isForceUpdateNeeded(xcmdGroupEntity.s)) {
				missedEntities.add(xcmdGroupEntity);
				continue;
			}

			ValidConfig validConfig = ConfigCenter.getInstance().getValidConfigByGroupName(groupName);
			// An entity goes further only when a valid config exists locally and its id is listed
			// in the entity's oi. A null config skips the entity.
			if ((validConfig != null) && xcmdGroupEntity.isOiContainsId(validConfig.getId())) {

				long version = 0L;
				String versionStr = xcmdGroupEntity.v;

				if (!StringHelper.isEmpty(versionStr)) {
					// An empty v leaves the version at 0 for the cache-miss check.
					version = Long.valueOf(versionStr);
				}

				// enqueueIfAbsent runs first, and isGroupCacheMiss runs only when it returns
				// false. The entity is kept only if that cache-miss check then returns true.
				boolean result = !XcmdRequestCache.enqueueIfAbsent(null, groupName, versionStr) && ConfigCenter.getInstance().isGroupCacheMiss(groupName, xcmdGroupEntity.i, version);
				if (!result) {
					continue;
				}

				missedEntities.add(xcmdGroupEntity);
			}
		}

		// Null is returned only for null or empty input; otherwise the result is a list, possibly
		// empty.
		return missedEntities;
	}

}
