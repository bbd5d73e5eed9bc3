/*
 * Robolectric tests of two network pieces: HeartbeatManager, which schedules an AlarmManager alarm
 * that ends in a ping counted by PingManager, and the response-parsing AbsHttpStack base class,
 * driven through a test subclass. Ping checks compare against a count read at the start, because
 * PingManager is a singleton that keeps its count between tests. ThreadStack runs each request on
 * a worker thread and waits for it. run() then shows that the listener callbacks still arrive on
 * the main looper, and only once that looper is idled.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import anet.channel.heartbeat.HeartbeatManager;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.dispatcher.AbsHttpStack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.PingManager;

@RunWith(RobolectricTestRunner.class)
public class NetPartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void heartbeatAlarmIsSetFiresAPingAndIsCancelled() throws Exception {
        HeartbeatManager heartbeat = HeartbeatManager.getInstance(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Baseline count, since the singleton keeps pings from earlier tests.
        int pings = PingManager.getInstance().getPingCount();

        heartbeat.set(5000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger time is elapsed-realtime plus the delay, e.g. now + 5000 ms; the Robolectric
        // clock does not move on its own, so exact equality holds.
        assertEquals(SystemClock.elapsedRealtime() + 5000, alarm.getTriggerAtMs());
        // Firing the alarm leads to work on the main looper; idling runs it and gives exactly one
        // more ping.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pings + 1, PingManager.getInstance().getPingCount());

        // Setting again replaces the pending alarm instead of adding one, so two calls leave one
        // alarm, and cancel() removes it.
        heartbeat.set(5000);
        heartbeat.set(7000);
        assertEquals(1, alarms.getScheduledAlarms().size());
        heartbeat.cancel();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void heartbeatReceiverPingsOnlyForItsCommand() {
        int pings = PingManager.getInstance().getPingCount();
        HeartbeatManager.Receiver receiver = new HeartbeatManager.Receiver();
        // None of the three intents qualifies: the first has the wrong action, the second has
        // command 2, and the third has no command, so the count must not change.
        receiver.onReceive(app, new Intent("other.action").putExtra("command", 1));
        receiver.onReceive(app, new Intent("anetwork.channel.intent.action.COMMAND").putExtra("command", 2));
        receiver.onReceive(app, new Intent("anetwork.channel.intent.action.COMMAND"));
        assertEquals(pings, PingManager.getInstance().getPingCount());
    }

    public static class Reply extends Response {
        /**
         * Built from the parsed JSON, which is expected to fill errCode and errMsg.
         */
        public Reply(JSONObject json) {
            super(json);
        }
    }

    /** Runs each request on its own thread, as a network stack does. */
    private static class ThreadStack extends AbsHttpStack {
        @Override
        public <T extends Response> void performRequest(final Request<T> request) {
            // The worker runs performRequestSync and then requestComplete; join() makes
            // performRequest return only after both, so run() can check that no callback has
            // reached the listener yet.
            Thread worker = new Thread(() -> requestComplete(request, performRequestSync(request)));
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // An interrupted join is turned into a test failure.
                throw new AssertionError(e);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends Response> T performRequestSync(Request<T> request) {
            // requestStart is called on the worker thread, yet onStart reports the main thread, so
            // the base class posts the callback there.
            requestStart(request);
            try {
                // Every request gets the same canned body, err_code 3 and err_msg "busy", parsed
                // into the request's response type.
                return (T) parseResponse(request, new JSONObject("{\"err_code\":3,\"err_msg\":\"busy\"}"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T extends Response> List<Object> run(Class<T> type) {
        List<Object> events = new ArrayList<Object>();
        new ThreadStack().performRequest(new Request<T>(type, new Request.Listener<T>() {
            @Override
            public void onStart() {
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "start on main" : "start elsewhere");
            }

            @Override
            public void onComplete(T response) {
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "done on main" : "done elsewhere");
                events.add(response);
            }
        }));
        // Nothing has arrived yet because both callbacks are posted to the main looper; idling
        // delivers them in order.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void httpStackPostsStartAndParsedResponseToMainThread() {
        List<Object> events = run(Reply.class);
        assertEquals("start on main", events.get(0));
        assertEquals("done on main", events.get(1));
        assertEquals(3, ((Reply) events.get(2)).errCode);
        assertEquals("busy", ((Reply) events.get(2)).errMsg);
    }

    /**
     * With no JSON constructor, the stack cannot build this type from the reply, so completion
     * hands the listener null; the events are start, done and a null response, three in all.
     */
    public static class NoJsonReply extends Response {
        public NoJsonReply() {
            super(null);
        }
    }

    @Test
    public void httpStackCompletesWithNoResponseWhenNoneCanBeBuilt() {
        List<Object> events = run(NoJsonReply.class);
        assertEquals(3, events.size());
        assertSame(null, events.get(2));
    }
}
