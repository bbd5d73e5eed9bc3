/*
 * Parses a task status response into a TaskStatusInfo whose strategy carries a deadline, and
 * callers poll isStop to learn when that deadline has passed or no strategy was parsed. makeInfo
 * reads the trace mode and strategy from the nested data object, but it reads the task id and
 * session from the top level of the response. It hands the strategy object to
 * Strategy.makeStrategy, which turns the relative wait time into an absolute end time.
 */
package com.taobao.tao.log.query;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

@SuppressWarnings("unused")
public class TaskStatusInfo implements IMTOPDataObject{
	public static enum TraceMode{
		REALTIME, BATCH, OTHERS
	}
	
	public static class Strategy implements IMTOPDataObject{
		public TraceMode type;//trigger mode
		public long returnTime; // wait time, in seconds
		public int executeTimes;
		public int queryFrequency;
		public String security;
		public Object extension;
		public long endTime;
		/**
		 * Converts returnTime seconds into an absolute endTime in milliseconds at parse time, so
		 * returnTime 30 parsed at time T gives endTime T+30000. On any parse failure it returns
		 * null rather than a partly filled strategy.
		 */
		public static Strategy makeStrategy(JSONObject json){
			Strategy strategy = null;
			try {
				strategy = new Strategy();
				// A missing key (or strategy object) throws NullPointerException on unboxing,
				// which gives null like a JSONException.
				strategy.returnTime = json.getLong("returnTime").longValue();
				strategy.endTime =System.currentTimeMillis()+strategy.returnTime*1000;
				strategy.executeTimes = json.getInteger("executeTimes").intValue();
				strategy.queryFrequency = json.getInteger("queryFrequency").intValue();
				strategy.security = json.getString("security");
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
				return null;
			}
			return strategy;
		}
	}
	
	private String taskId;
	private TraceMode traceMode;
	private Map<String, Object> extension;
	private Strategy strategy;
	private String session;

	public TraceMode getTraceMode() {
		return traceMode;
	}
	public void setTraceMode(TraceMode traceMode) {
		this.traceMode = traceMode;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public Object getExtension() {
		return extension;
	}
	public void setExtension(Map<String, Object> extension) {
		this.extension = extension;
	}
	public Strategy getStrategy() {
		return strategy;
	}
	public void setStrategy(Strategy strategy) {
		this.strategy = strategy;
	}
	public String getSession() {
		return session;
	}
	
	/**
	 * A null strategy, which makeStrategy yields on bad input, counts as already stopped.
	 */
	public boolean isStop(){
		return strategy == null || strategy.endTime <= System.currentTimeMillis();
	}

	public static TaskStatusInfo makeInfo(JSONObject result){
		TaskStatusInfo info = null;
		if(result!=null){
			try {
				JSONObject json = result.getJSONObject("data");
				TaskStatusInfo parsed = new TaskStatusInfo();
				// Uppercasing lets the response send the mode in any case, so realtime maps to
				// REALTIME.
				parsed.traceMode = TraceMode.valueOf(json.getString("traceMode").toUpperCase());
				parsed.taskId = result.getString("taskId");
				parsed.session = result.getString("session");
				parsed.strategy = Strategy.makeStrategy(json.getJSONObject("strategy"));
				info = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
}
