/*
 * Keeps per-key traffic totals across restarts by saving them, together with the day of year they
 * belong to, in the mtop config store, and uploads a day's totals once a later day is seen. The
 * constructor queues a recovery task that either re-adds today's saved totals to the in-memory
 * recorder or uploads an older day's. persistTrafficStats queues a task that snapshots the
 * recorder and saves it. Both tasks run on AsyncTask background threads and share the stored
 * ITEM_DATE entry and the date field. Each persist also refreshes the static threshold from remote
 * config.
 */
package anetwork.channel.traffic;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

import unnamed.TrafficStatsRecorder;
import unnamed.TrafficStatsUploader;

/**
 * 记录进程流量的类
 */
public class TrafficStatistics {

    private static final String LOG_TAG = "ANet.TrafficStatistics";

    private static final String DATE_KEY = "ITEM_DATE";

    /**
     * 流量持久化的评率 默认20 次
     */
    public static int PERSIST_TRAFFIC_THRESHOLD = 20;

    /**
     * Day of year, 1 to 366, set in the constructor before recovery is queued and reset at each
     * persist. It is compared with the stored ITEM_DATE to spot a new day.
     */
    private       int                    date;
    private       IUploadTrafficStats    uploader;
    private       Context                context;

    public TrafficStatistics(Context context) {
        if(context == null){
            throw new IllegalArgumentException("[TrafficStatistics] mContext can not be null.");
        }
        this.context = context.getApplicationContext();
        this.uploader = new TrafficStatsUploader();
        Calendar cal = Calendar.getInstance();
        this.date = cal.get(Calendar.DAY_OF_YEAR);
        // Replaces the default of 20 with the remote value before any task is queued.
        loadThreshold();
        // false selects the recovery branch of PersistTask.
        new PersistTask().execute(new Boolean[]{false});
    }

    public void persistTrafficStats(){
        new PersistTask().execute(new Boolean[]{true});
    }

    private void persistTrafficStatsTask(){
        TBSdkLog.d(LOG_TAG,
                   "[persistTrafficStatsTask] called");
        Calendar cal = Calendar.getInstance();
        date = cal.get(Calendar.DAY_OF_YEAR);
        Map<String,Long> statsMap = new HashMap<>();
        // Only each counter's total is copied, so the saved snapshot is a plain key-to-long map.
        Map<String,TrafficStatsRecorder.Counter> origMap = TrafficStatsRecorder.getTrafficStatsMap();
        for(Map.Entry<String,TrafficStatsRecorder.Counter> entry:origMap.entrySet()){
            statsMap.put(entry.getKey(),entry.getValue().getTotal());
        }
        TrafficStatsDO trafficStatsDO = new TrafficStatsDO();
        trafficStatsDO.bizIdDomainStats = statsMap;
        int lastDate = getLastDate();
        int statsDate = lastDate;
        // A stored day that differs from today means the counters hold an earlier day's traffic.
        // For lastDate 41 and date 42, ITEM_DATE becomes 42 and the recorder is cleared. The
        // snapshot is uploaded tagged 41 and is still saved under key 41.
        if(lastDate >= 0 && lastDate != date){
            ConfigStoreManager.getInstance()
                .saveConfigItem(this.context,"MtopConfigStore",
                                "TRAFFIC_STATS_STORE.",DATE_KEY,String.valueOf(date));
            TrafficStatsRecorder.reset();
            trafficStatsDO.setDate(lastDate);
            uploadStats(trafficStatsDO);
        }else{
            trafficStatsDO.setDate(date);//记录上报的数据时间
            // With no stored day yet (-1), today's date is written so the next call has something
            // to compare with.
            if(lastDate < 0){
                ConfigStoreManager.getInstance()
                    .saveConfigItem(this.context,"MtopConfigStore",
                                    "TRAFFIC_STATS_STORE.",DATE_KEY,String.valueOf(date));
            }
            // Same day or first run: the snapshot is saved under today's key, for example 42.
            statsDate = lastDate < 0 ? date : lastDate;
        }
        String trafficStatJson = toJson(trafficStatsDO);
        // toJson yields an empty string for null, or null on a serialization error, and either one
        // skips the save.
        if(StringUtils.isNotBlank(trafficStatJson)){
            ConfigStoreManager.getInstance()
                .saveConfigItem(this.context,"MtopConfigStore",
                                "TRAFFIC_STATS_STORE.",String.valueOf(statsDate),trafficStatJson);
        }
        loadThreshold();
    }

    private void recoveryTrafficStatsTask(){
        TBSdkLog.d(LOG_TAG,
                   "[recoveryTrafficStatsTask] called");
        int lastDate = getLastDate();
        // Nothing is restored when no day was ever stored.
        if(lastDate >= 0){
            // ITEM_DATE is moved to today before the old entry is read, so a later persist treats
            // the day as current.
            ConfigStoreManager.getInstance()
                .saveConfigItem(this.context,"MtopConfigStore",
                                "TRAFFIC_STATS_STORE.",DATE_KEY,String.valueOf(date));
            String trafficStatsDOStr = ConfigStoreManager.getInstance().
                getConfigItem(this.context,"MtopConfigStore",
                              "TRAFFIC_STATS_STORE.",String.valueOf(lastDate));
            TrafficStatsDO trafficStatsDO = null;
            try{
                if(StringUtils.isNotBlank(trafficStatsDOStr)){
                    trafficStatsDO = JSON.parseObject(trafficStatsDOStr,TrafficStatsDO.class);
                }
            }catch(Exception e){
                TBSdkLog.e(LOG_TAG,
                           "[recoveryTrafficStats] parse trafficStatsDOStr error. ---" + e.toString());
            }
            if(trafficStatsDO != null){
                // A snapshot from an earlier day is uploaded rather than restored. A snapshot from
                // today is added back to the recorder key by key, skipping entries that fail.
                if(lastDate != date){
                    uploadStats(trafficStatsDO);
                }else{
                    if(trafficStatsDO.bizIdDomainStats != null){
                        for(Map.Entry<String,Long> entry:trafficStatsDO.bizIdDomainStats.entrySet()){
                            try{
                                TrafficStatsRecorder.addAndGet(entry.getKey(),entry.getValue());
                            }catch(Exception e){
                                //ignore
                            }
                        }
                    }
                }
            }
        }
    }

    private void uploadStats(TrafficStatsDO trafficStatsDO){
        if(uploader != null){
            uploader.upload(trafficStatsDO);
        }
    }

    /**
     * Returns the stored day of year, or -1 when it is missing, blank or not an integer.
     */
    private int getLastDate(){
        int lastDate = -1;
        String lastDateStr = ConfigStoreManager.getInstance().
            getConfigItem(this.context,"MtopConfigStore",
                          "TRAFFIC_STATS_STORE.",DATE_KEY);
        if(!StringUtils.isBlank(lastDateStr)){
            try{
                lastDate = Integer.parseInt(lastDateStr);
            }catch(Exception e){
                TBSdkLog.e(LOG_TAG,
                           "[parseLastDate] parse mLastDateStr error ---",e);
            }
        }
        return lastDate;
    }

    private String toJson(TrafficStatsDO trafficStatsDO){
        String trafficStatsJson = null;
        if(trafficStatsDO == null){
            trafficStatsJson = "";
        }else{
            try{
                trafficStatsJson = JSON.toJSONString(trafficStatsDO);
            }catch(Exception e){
                TBSdkLog.e(LOG_TAG,
                           "[serializeToJson] Serialieze TrafficStatsDO to Json error . ---" + e.toString());
            }
        }
        return trafficStatsJson;
    }

    private void loadThreshold() {
        PERSIST_TRAFFIC_THRESHOLD = RemoteConfig.getInstance().persistTrafficThreshold;
    }

    /**
     * Background runner whose first Boolean picks the work: true persists and false recovers. Any
     * exception is dropped, so the task always finishes with null.
     */
    class PersistTask extends AsyncTask<Boolean,Void,Void>{
        @Override
        protected Void doInBackground(Boolean... params) {
            try{
                if(params[0]){
                    persistTrafficStatsTask();
                }else{
                    recoveryTrafficStatsTask();
                }
            }catch(Exception e){
                //ignore
            }
            return null;
        }
    }

    /**
     * Serialized form of one day's snapshot, written as JSON by fastjson and read back during
     * recovery.
     */
    public static class TrafficStatsDO implements Serializable{
        private static final long serialVersionUID = 826010711592549463L;

        private int date;

        public Map<String,Long> bizIdDomainStats = null;

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("TrafficStatsDO [");
            builder.append(" date=").append(date);
            builder.append(", bizIdDomainStats=").append(bizIdDomainStats);
            builder.append("]");
            return builder.toString();
        }

        /**
         * True only for a non-negative date with at least one entry.
         */
        public boolean isValid(){
            return date >= 0 && bizIdDomainStats != null && !bizIdDomainStats.isEmpty();
        }
    }

    /**
     * Receives snapshots for upload; the constructor installs a TrafficStatsUploader.
     */
    public interface IUploadTrafficStats {

        void upload(TrafficStatsDO trafficStatsDO);
    }

}
