/*
 * Decides per event ID whether an event is sampled, using sampling rates registered for single IDs
 * or for ID ranges. isOK looks up the most specific configured rate, falling back from the exact
 * ID to its hundred and thousand buckets and then to level keys chosen by magnitude.
 * esRandomResult then draws a random number against that rate. addEventIDStrategy and isOK both
 * hold one static lock, shared by every instance, while they touch the rate map.
 */
package com.ut.mini.core.esg.strategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class UTMCSimpleEventIDStrategier {
	
	class EventStrategy {
		private int eventId;
		/* 采样率 */
		private int cp;
		
		public int getEventId() {
			return eventId;
		}
		public void setEventId(int eventId) {
			this.eventId = eventId;
		}
		public int getCP() {
			return cp;
		}
		public void setCP(int cp) {
			this.cp = cp;
		}
		
	}
	
	// 默认层级
	private static final String S_LEVEL_ONE = "-1";
	// 事件ID大于10000时的层级
	private static final String S_LEVEL_TWO = "-2";
	// 事件ID大于20000时的层级
	private static final String S_LEVEL_THREE = "-3";

	/* 事件策略Map */
	protected  Map<String, EventStrategy> mEventStrategyDict=new HashMap<String, EventStrategy>();
	
	private Random mRandom=new Random();

	protected static final Object S_OPT_LOCK=new Object();
	
	public static class UTMCStrategyResult {
		private boolean mIsExist = false;
		private boolean mIsOk;
		private int mCP;
		private boolean mCPResult = false;

		
		public void setCPSuccess(){
			this.mCPResult = true;
		}
		
		public boolean getCPResult(){
			return this.mCPResult;
		}
		
		public boolean isOk() {
			return mIsOk;
		}
		public void setIsOk(boolean isOk) {
			this.mIsOk = isOk;
		}
		public int getCP() {
			return mCP;
		}
		public void setCP(int cP) {
			this.mCP = cP;
		}
		public void setIsEixst(boolean isExist){
			this.mIsExist = isExist;
		}
		public boolean isExist(){
			return this.mIsExist;
		}
		
	}
	
	/**
	 * Negative rates are dropped, and registering an ID again replaces its rate. The key is the
	 * decimal ID, so IDs -1, -2 and -3 set the level entries that isOK falls back to.
	 */
	public void addEventIDStrategy(int eventId, int cp) {
		synchronized (S_OPT_LOCK) {
			if(cp<0){
				return ;
			}

			String key=String.valueOf(eventId);
			if(mEventStrategyDict.get(key)!=null){
				mEventStrategyDict.remove(key);
			}
			
			EventStrategy es=new EventStrategy();
			es.setEventId(eventId);
			es.setCP(cp);
			
			mEventStrategyDict.put(key, es);
		}
	}

	/**
	 * A rate from 1 to 100 is a percentage: nextInt(100) gives 0..99, so rate 30 passes for draws
	 * 0..29 and rate 100 always passes. A rate of 0 or above 100 fails and leaves CP at 0, and
	 * isExist is marked true whatever the rate.
	 */
	public UTMCStrategyResult esRandomResult(EventStrategy es) {
		boolean result = false;
		
		UTMCStrategyResult utmcResult = new UTMCStrategyResult();
		utmcResult.setIsEixst(true);
		
		if(es != null && es.cp <= 100 && es.cp > 0){
			utmcResult.setCP(es.cp);
			if ((mRandom.nextInt(100) % 100) < es.cp){
				result = true;
				utmcResult.setCPSuccess();
			}
		}
		
		utmcResult.setIsOk(result);
		
		return utmcResult;
	}
	
	public UTMCStrategyResult isOK(int event) {

		synchronized (S_OPT_LOCK) {

			EventStrategy es=null;
			UTMCStrategyResult result = null;

			if (event < 0) {

				result = new UTMCStrategyResult();
				result.setIsOk(false);

				return result;

			}
			else {

				String key=String.valueOf(event);
				es=mEventStrategyDict.get(key);
				
				if(es!=null) {

					return esRandomResult(es);

				}

				// Falls back to range keys, so event 12345 tries 12345, then 12300, then 12000,
				// then level -2 because it exceeds 10000, and finally -1.
				key=String.valueOf(event-(event%100));
				es=mEventStrategyDict.get(key);

				if(es!=null){

					return esRandomResult(es);

				}

				key=String.valueOf(event-(event%1000));
				es=mEventStrategyDict.get(key);

				if(es!=null){

					return esRandomResult(es);

				}


				// The comparisons are strict, so event 20000 skips level -3 and goes on to -2.
				if(event>20000) {

					es=mEventStrategyDict.get(S_LEVEL_THREE);
					
					// 找到则按采样率进行判断
					if(es!=null) {

						return esRandomResult(es);

					}

				}

				if(event>10000) {

					es=mEventStrategyDict.get(S_LEVEL_TWO);

					if(es!=null) {

						return esRandomResult(es);

					}

				}


				es=mEventStrategyDict.get(S_LEVEL_ONE);
				
				// 该层级没有配置时，采样率为零，结果为否
				if(es==null) {

					result = new UTMCStrategyResult();
					result.setIsOk(false);
					result.setCP(0);

					return result;

				}

				return esRandomResult(es);
			}
		}	
	}
}
