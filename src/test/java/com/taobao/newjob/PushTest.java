/*
 * Robolectric tests of push message delivery. TaobaoRegister.register and AbsMessage.register set
 * up a handler whose getLastMessage returns the last message intent it got, or null. Messages come
 * in as broadcasts (the c2dm RECEIVE action, "cmns.push" aimed at CmnsBroadcastReceiver, and
 * ordered IntentUtil.ACTION_MESSAGE broadcasts) and then pass through main-looper work and
 * TaskExecutor tasks, which deliver() waits out. @Before resets AbsMessage's static instance by
 * reflection so each test registers a new handler.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.gcm.GCMIntentService;
import com.taobao.yunos.CmnsBroadcastReceiver;

import org.android.agoo.intent.IntentUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AbsMessage;
import unnamed.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshHandler() throws Exception {
        // One handler per process; each test has a new Application to register it in.
        Field instance = AbsMessage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // For a static field the target argument is ignored, so null works; without the reset,
        // register would return the handler bound to the previous test's Application.
        instance.set(null, null);
    }

    private void deliver() throws InterruptedException {
        // Each round idles the main looper and then waits, for at most 5 seconds, until a task
        // queued now on TaskExecutor has run; it fails if that takes longer. Two rounds let work
        // that one stage hands to the other also run.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.startRunnable(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    private AbsMessage startPush() {
        TaobaoRegister.register(app, "appKey", "ttid", 0, 2);
        return AbsMessage.register(app);
    }

    @Test
    public void gcmMessageGoesToItsIntentServiceAndCmnsMessageBecomesAnAgooMessage() throws Exception {
        AbsMessage handler = startPush();
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("message", "hello"));
        deliver();
        // The receiver forwards the message to GCMIntentService with its extras kept. Robolectric
        // only records the start, so the test runs the service itself, and the service passes the
        // message on to the handler.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.taobao.gcm.GCMIntentService", started.getComponent().getClassName());
        assertEquals("hello", started.getStringExtra("message"));
        Robolectric.buildIntentService(GCMIntentService.class, started).handleIntent();
        assertEquals("hello", handler.getLastMessage().getStringExtra("message"));

        // A cmns.push with id, agooType and body is expected to become an ACTION_MESSAGE intent
        // where agooType turns into "type" and source "cmns" is added.
        app.sendBroadcast(new Intent("cmns.push").setComponent(new ComponentName(app, CmnsBroadcastReceiver.class))
                .putExtra("id", "m1").putExtra("agooType", "notice").putExtra("body", "hi"));
        deliver();
        Intent message = handler.getLastMessage();
        assertEquals(IntentUtil.ACTION_MESSAGE, message.getAction());
        assertEquals("m1", message.getStringExtra("id"));
        assertEquals("notice", message.getStringExtra("type"));
        assertEquals("hi", message.getStringExtra("body"));
        assertEquals("cmns", message.getStringExtra("source"));
    }

    @Test
    public void orderedAgooMessageIsCopiedResultExtrasFirstAndHandedOn() throws Exception {
        AbsMessage handler = startPush();
        Bundle resultExtras = new Bundle();
        resultExtras.putString("id", "from-result");
        resultExtras.putString("trace", "t1");
        // Holds what the final receiver sees; it starts non-null, so a null at the end shows the
        // result extras were cleared.
        Bundle[] seenAfter = {resultExtras};
        BroadcastReceiver last = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seenAfter[0] = getResultExtras(false);
            }
        };
        Intent intent = new Intent(IntentUtil.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra("id", "m2");
        // The handler's copy takes the result extras first and then the intent's own extras, so id
        // "m2" overrides "from-result" while trace "t1" survives. The package and action are kept,
        // and the result extras are dropped before the final receiver runs.
        app.sendOrderedBroadcast(intent, null, last, null, 0, null, resultExtras);
        deliver();
        Intent message = handler.getLastMessage();
        assertEquals("m2", message.getStringExtra("id"));
        assertEquals("t1", message.getStringExtra("trace"));
        assertEquals(app.getPackageName(), message.getPackage());
        assertEquals(IntentUtil.ACTION_MESSAGE, message.getAction());
        assertNull(seenAfter[0]);
    }

    @Test
    public void cmnsDropsMessagesForOtherAppsOrWithoutTypeIdOrBody() throws Exception {
        AbsMessage handler = startPush();
        ComponentName own = new ComponentName(app, CmnsBroadcastReceiver.class);
        // Each intent breaks one rule: a component in another package, a missing agooType, id or
        // body, or no component at all. removeExtra("") removes nothing, since no extra has that
        // key.
        Intent[] dropped = {
            without("").setComponent(new ComponentName("other.app", CmnsBroadcastReceiver.class.getName())),
            without("agooType").setComponent(own),
            without("id").setComponent(own),
            without("body").setComponent(own),
            without(""),
        };
        for (Intent intent : dropped) {
            // Calling onReceive directly skips broadcast routing, so only the receiver's own
            // checks decide what is dropped.
            new CmnsBroadcastReceiver().onReceive(app, intent);
        }
        deliver();
        assertNull(handler.getLastMessage());
    }

    private static Intent without(String key) {
        Intent intent = new Intent("cmns.push").putExtra("id", "x").putExtra("agooType", "t").putExtra("body", "b");
        intent.removeExtra(key);
        return intent;
    }
}
