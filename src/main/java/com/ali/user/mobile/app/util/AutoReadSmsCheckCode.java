/*
 * Polls the SMS inbox on a background thread and hands the first matching text to a callback.
 * readsms stores a base time and, unless a read is already running, starts a worker thread. The
 * worker records the newest inbox message through readLastSmsDate, then loops in circleRead,
 * querying about every 2.5 seconds through readSms and matchSmsContent until it finds a match,
 * times out or sees dispose. mStop, mReading and mLastSmsId are shared between the caller's thread
 * and the worker. Only messages with an id above the one recorded at start are considered, so
 * messages already in the inbox are ignored.
 */
package com.ali.user.mobile.app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoReadSmsCheckCode {

    private static final String TAG = "login.AutoReadSmsCheckCode";

    /**
     * Set to the newest inbox message date when a worker starts.
     */
    long mlastSmsTime = System.currentTimeMillis();

    /**
     * Id of the newest inbox message when reading started; matchSmsContent skips every message
     * whose id is not above it, and 0 lets every id through.
     */
    long mLastSmsId = 0;

    /**
     * Cleared when a read starts and set again by dispose or when the worker ends; circleRead and
     * matchSmsContent check it on each pass to stop early.
     */
    boolean mStop = true;

    /**
     * True while a worker thread runs; readsms starts no second thread while it is set.
     */
    boolean mReading = false;

    /**
     * Stored by readsms; matchSmsContent only logs each message date minus this value.
     */
    private long mBaseTime;

    private AutoReadSmsCheckCodeCallBack mCallBack;
    public AutoReadSmsCheckCode(AutoReadSmsCheckCodeCallBack callBack){

        mCallBack = callBack;
        mLastSmsId = 0;
    }

    /**
     * Stopping is cooperative: the worker sees mStop at its next check, so it may still finish a
     * sleep of up to 2500 ms or a running query before it exits.
     */
    public void dispose(){

        mStop = true;
        mReading = false;
        mLastSmsId = 0;
    }

    /**
     * Returns at once; a call made while a read is in progress only updates mBaseTime and starts
     * nothing.
     */
    public void readsms(final String template, final int temGroup, Long baseTime, final int readTime, final String callback, final String ... senderRule) {

        mBaseTime = baseTime;
        if(!mReading) {
            mReading = true;
            mStop = false; //set flag as not stop
            mLastSmsId = 0;//set default sms id
            final Runnable r = new Runnable() {
                public void run() {


                    try {

                        long now = System.currentTimeMillis();
                        // readTime is in seconds, e.g. 60 gives a window of 60000 ms measured from
                        // now.
                        long timeoutInmsec = readTime * 1000;
                        // Taken before the first poll, so mLastSmsId marks the newest message that
                        // already existed.
                        mlastSmsTime = readLastSmsDate();
                        circleRead(senderRule, template, temGroup, callback, now, timeoutInmsec);
                    } catch (Exception e) {

                    } finally {

                        // Runs however the loop ends, including on exceptions, so a later readsms
                        // call can start a new worker.
                        mReading = false; // if dispose was call, reset the flag
                        mStop = true;
                        mLastSmsId = 0; // if dispose was call, reset the sms id
                    }
                }
            };
            Thread t = new Thread(r);
            t.start();
        }
    }

    /**
     * Each pass checks stop, timeout and whether a message was found, then sleeps so queries start
     * about 2500 ms apart: if 400 ms passed since the last query began, it sleeps 2100 ms.
     */
    final void circleRead(String []senderRule, String template, int temGroup, String callback, long now, long TimeoutInmsec) {

        String smsMessage = null;
        // Starting from now makes the first query wait the full 2500 ms.
        long lastReadTime = System.currentTimeMillis();

        while(true) {

            if(mStop) { // if dispose was call, break the circle
                break;
            }

            long delt = System.currentTimeMillis() - now;
            // The check comes before the sleep, so the last query can start up to 2500 ms after
            // the window ends.
            if(delt >= TimeoutInmsec){
                break;
            }
            if(!TextUtils.isEmpty(smsMessage)){// if sms message read , break the while circle;
                break;
            }

            try {
                long readDelt = System.currentTimeMillis() - lastReadTime;
                long sleepTime = 2500 - readDelt;  //sms read interval.
                if(sleepTime > 0){
                    Thread.sleep(sleepTime);
                }
            } catch (InterruptedException e) {

            }
            lastReadTime = System.currentTimeMillis();
            smsMessage = readSms(senderRule, template, temGroup);
            if(TextUtils.isEmpty(smsMessage)){
                if(Debuggable.isDebug()){
                    AliUserLog.d(TAG, "read sms value is empty");
                }
                continue;
            }
            // The callback runs on the worker thread.
            mCallBack.OnAutoReadSms(smsMessage);
            if(Debuggable.isDebug()){
                AliUserLog.d(TAG, "sms is:" + smsMessage);
            }
            break;
        }
    }

    /**
     * Queries only the newest inbox row, stores its id in mLastSmsId and returns its date; the
     * current time is used instead when the inbox is empty, the date is 0 or an SQLiteException is
     * thrown.
     */
    final long readLastSmsDate(){

        long lastSmsDate;
        Cursor cursor = null;
        try{
            Uri uri = Uri.parse ("content://sms/inbox");
            String[] projection = new String[] { "_id", "date" };//date means the sms time, _id means the sms unique id.
            Context context = DataProviderFactory.getApplicationContext();
            cursor = context.getContentResolver().query(uri, projection, null, null, "date desc limit 1");
            if(cursor.moveToFirst()){
                int bodyIndex = cursor.getColumnIndex("date");
                mLastSmsId = cursor.getLong(cursor.getColumnIndex("_id"));
                lastSmsDate = cursor.getLong(bodyIndex);
                if(0 == lastSmsDate){
                    lastSmsDate = System.currentTimeMillis();
                }
            }
            else{
                lastSmsDate = System.currentTimeMillis();
            }
        }
        catch(SQLiteException e){
            AliUserLog.e(TAG, "can not read sms", e);
            lastSmsDate = System.currentTimeMillis();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lastSmsDate;
    }


    /**
     * Returns the matched group, or null when no row comes back, nothing matches or an
     * SQLiteException is thrown; the query takes the five newest rows with the fixed address
     * value.
     */
    private String readSms(String []senderRule, String template, int temGroup){

        String matchString = null;
        Cursor cursor = null;
        try{
            // The template is compiled on every poll; a PatternSyntaxException is not caught here
            // and ends the whole read through the catch in the worker.
            Pattern pattern = Pattern.compile(template);
            Uri uri = Uri.parse ("content://sms/inbox");
            String[] projection = new String[] { "_id", "address", "person", "body", "date", "type","protocol","read" };
            Context context = DataProviderFactory.getApplicationContext();
            cursor = context.getContentResolver().query(uri, projection, "address=95188", null, "date desc limit 5");

            if(cursor.moveToFirst()){
                int addressIndex = cursor.getColumnIndex("address");
                int smsIdIndex = cursor.getColumnIndex("_id");
                int bodyIndex = cursor.getColumnIndex("body");
                int dateIndex = cursor.getColumnIndex("date");
                int typeIndex = cursor.getColumnIndex("type");
                int protocolIndex = cursor.getColumnIndex("protocol");
                matchString = matchSmsContent(senderRule, temGroup, cursor, pattern, addressIndex, bodyIndex, dateIndex, typeIndex, protocolIndex, smsIdIndex);
            }
        }
        catch(SQLiteException e){
            AliUserLog.e(TAG, "can not read sms", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return matchString;
    }

    // Walks the cursor until an incoming sms newer than mLastSmsId from an allowed sender matches the pattern.
    private String matchSmsContent(String[] senderRule, int temGroup, Cursor cursor, Pattern pattern, int addressIndex, int bodyIndex, int dateIndex, int typeIndex, int protocolIndex, int smsIdIndex) {

        // Expects the cursor on its first row; rows come newest first, so the newest qualifying
        // message wins.
        String matchString = null;
        while (true) {

            if(mStop) {// if dispose was call, break the while circle , and matchString will return null
                break;
            }

            String address = cursor.getString(addressIndex);
            String body = cursor.getString(bodyIndex);
            long date = cursor.getLong(dateIndex);
            int type = cursor.getInt(typeIndex);
            int protocol = cursor.getInt(protocolIndex);

            if(Debuggable.isDebug()){
                AliUserLog.d(TAG, "address:" + address);
                AliUserLog.d(TAG, "body:" + body);
            }

            long ts = date - mBaseTime;
            if(Debuggable.isDebug()){
                AliUserLog.d(TAG, "date:" + date);
                AliUserLog.d(TAG, "mBaseTime:" + mBaseTime);
                AliUserLog.d(TAG, "ts=date - mBaseTime:" + ts);
            }

            Long smsId = cursor.getLong(smsIdIndex);
            if(Debuggable.isDebug()){
                AliUserLog.d(TAG, "smsId:" + smsId);
            }

            // With a recorded id of 120, ids up to 120 are skipped and 121 is examined.
            if(smsId <= mLastSmsId){
                if(Debuggable.isDebug()){
                    AliUserLog.d(TAG, "mLastSmsId:" + mLastSmsId);
                }

            }else {
                boolean filterOk = false;

                // A message passes when its address starts with any prefix in senderRule; an empty
                // senderRule rejects every message.
                for (String sender : senderRule) {
                    if (!TextUtils.isEmpty(address) && address.startsWith(sender)) {
                        filterOk = true;
                        break;
                    }
                }
                if (filterOk && (type == 1) && (protocol == 0)) {
                    Matcher matcher = pattern.matcher(body);
                    if(matcher.find()) {
                        // group may return null or an empty string; either leaves matchString
                        // empty and the scan moves to the next row.
                        matchString = matcher.group(temGroup);
                    }
                }
            }
            // The loop ends at the first non-empty match or after the last row.
            if(TextUtils.isEmpty(matchString)) {
                if (!cursor.moveToNext()) {
                    break;
                }
            }
            else{
                break;
            }

        }
        return matchString;
    }

}
