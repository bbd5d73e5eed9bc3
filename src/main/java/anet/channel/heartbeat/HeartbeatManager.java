/*
 * Schedules one-shot heartbeat alarms. A lazily created singleton holds the AlarmManager and one
 * PendingIntent broadcast that carries command 1. set() arms that intent after the given delay on
 * the elapsed-realtime clock. When the alarm fires, the nested Receiver clears the scheduled flag
 * and calls PingManager's onPing, so every beat needs another set call. cancel removes the pending
 * alarm.
 */
package anet.channel.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import anet.channel.util.ALog;

import java.util.Calendar;

import unnamed.PingManager;

public class HeartbeatManager {
    private static HeartbeatManager instance = null;
    private static final long INTERVAL_MS = 7199000L;
    private static final int[] INTERVALS = new int[]{20, 65, 70};
    private Context context;
    private AlarmManager alarmManager;
    private int intervalIndex;
    private PendingIntent pendingIntent;
    private long lastTime;
    private static boolean alarmScheduled = false;
    private boolean enabled = false;
    private int[] failureCounts = new int[]{0, 0, 0};

    /**
     * Errors here are only logged. A null alarmManager then makes set and cancel do nothing.
     */
    private HeartbeatManager(Context context) {
        try {
            this.context = context;
            this.intervalIndex = 0;
            this.lastTime = System.currentTimeMillis();
            this.alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        } catch (Throwable e) {
            ALog.e("HeartbeatManager", null, e);
        }

    }

    /**
     * Keeps the first context it is given; later calls ignore their argument.
     */
    public static synchronized HeartbeatManager getInstance(Context context) {
        if(instance == null) {
            instance = new HeartbeatManager(context);
        }

        return instance;
    }

    /**
     * interval is added as milliseconds to the elapsed-realtime clock.
     */
    public synchronized void set(int interval) {
        if(this.alarmManager != null) {
            if(this.lastTime < 0L) {
                this.lastTime = System.currentTimeMillis();
            }

            if(this.pendingIntent == null) {
                Intent intent = new Intent(this.context, Receiver.class);
                intent.setAction("anetwork.channel.intent.action.COMMAND");
                intent.putExtra("command", 1);
                // The intent is created once and reused, so each later set replaces the earlier
                // alarm for it instead of adding a second one.
                this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
            }

            if(ALog.isPrintLog(ALog.Level.D)) {
                ALog.d("heartbeat interval:" + interval + " ms", null);
            }

            // Calendar serves only as millisecond arithmetic here. For example, elapsedRealtime
            // 1000000 plus interval 20000 gives a trigger at 1020000. On ELAPSED_REALTIME the
            // alarm does not wake the device.
            Calendar triggerTime = Calendar.getInstance();
            triggerTime.setTimeInMillis(SystemClock.elapsedRealtime());
            triggerTime.add(Calendar.MILLISECOND, interval);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean exactSet = false;
                try {
                    // setExact is used on API 19 and up because set() is inexact there.
                    this.alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, triggerTime.getTimeInMillis(), this.pendingIntent);
                    exactSet = true;
                } catch (Exception e) {
                    ALog.e(e.toString(), null);
                    e.printStackTrace();
                } finally {
                    // fall back to an inexact alarm when the exact one was not set
                    if(!exactSet) {
                        this.alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerTime.getTimeInMillis(), this.pendingIntent);
                    }
                }
            } else {
                this.alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerTime.getTimeInMillis(), this.pendingIntent);
            }

            // Set after the alarm is armed. The Receiver sets it back to false when the alarm
            // fires.
            alarmScheduled = true;
        }

    }

    /**
     * intervalIndex starts at 0 and nothing in this class changes it, so this returns 20.
     */
    public int getInterval() {
        return INTERVALS[this.intervalIndex];
    }

    public void cancel() {
        if(this.alarmManager != null && this.pendingIntent != null) {
            this.alarmManager.cancel(this.pendingIntent);
        }

    }

    /**
     * Named by class in the PendingIntent. Any broadcast clears the scheduled flag, but only the
     * COMMAND action with command 1 triggers a ping.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ALog.d("[onReceive]", null);
            HeartbeatManager.alarmScheduled = false;
            if("anetwork.channel.intent.action.COMMAND".equals(intent.getAction())) {
                int command = intent.getIntExtra("command", -1);
                if(command == 1) {
                    PingManager.getInstance().onPing();
                }
            }

        }
    }
}
