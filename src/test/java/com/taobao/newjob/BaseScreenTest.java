/*
 * Tests the shared base screen used by the app's activities, built and driven under Robolectric.
 * One test screen subclass reads its back-key mode from a static field, which is set before each
 * screen is built. The tests cover how the back key behaves in each mode, reuse of the progress
 * dialog, the jump and view helpers, and analytics page tracking. A reflective view of the app
 * manager's private activity list checks that screens are registered once created and removed once
 * destroyed.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.taobao.newjob.ui.MainActivity;
import com.taobao.newjob.ui.base.NJBaseActivity;
import com.taobao.newjob.ui.fragments.NJWVWebViewFragment;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    /**
     * Minimal concrete screen: it inflates the main layout, sets up no views and takes its
     * back-key mode from the static field below.
     */
    public static class ModeScreen extends NJBaseActivity {
        /**
         * Static so that it can be set before Robolectric creates the activity. getBackMode reads
         * it on every call, so every live ModeScreen shares the last value set.
         */
        static int mode;

        @Override
        public Activity getActivity() {
            return this;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_main;
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected int getBackMode() {
            return mode;
        }
    }

    /**
     * Reused for every back press; only the key code and the down action matter to onKeyDown here.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Sets the mode first and then builds the screen through create, start and resume. The screen
     * keeps reading the shared field after that, so a later call to this helper changes its mode
     * too.
     */
    private static ModeScreen screen(int mode) {
        ModeScreen.mode = mode;
        return Robolectric.buildActivity(ModeScreen.class).setup().get();
    }

    @Test
    public void backModes() throws Exception {
        // Mode 0: the first press is consumed and shows a toast instead of finishing the screen.
        ModeScreen twice = screen(0);
        assertTrue(twice.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertFalse(twice.isFinishing());
        assertEquals("确定离开吗？", ShadowToast.getTextOfLatestToast());
        // The wait is long enough that the earlier press no longer pairs with the next one. The
        // press below therefore counts as a new first press, and only the third press finishes the
        // screen.
        Thread.sleep(2100);
        twice.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertFalse(twice.isFinishing());
        twice.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(twice.isFinishing());

        // Mode 1 finishes the screen on a single press.
        ModeScreen direct = screen(1);
        direct.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(direct.isFinishing());

        // Mode 2 asks through an alert dialog. The negative button closes the dialog and keeps the
        // screen open; a fresh dialog's positive button finishes it.
        ModeScreen ask = screen(2);
        ask.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button clicks post their work to the main looper, so it is drained before the state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ask.isFinishing());
        ask.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ask.isFinishing());

        // Any other mode, 7 here, consumes back presses without finishing, while other keys such
        // as menu are not consumed.
        ModeScreen ignore = screen(7);
        assertTrue(ignore.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertFalse(ignore.isFinishing());
        assertFalse(ignore.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void progressDialogIsReusedUntilHiddenAndHiddenOnStop() {
        // This screen is built without screen(), so it keeps whatever mode the last test set; this
        // test never presses back.
        ActivityController<ModeScreen> controller = Robolectric.buildActivity(ModeScreen.class).setup();
        ModeScreen screen = controller.get();
        ProgressDialog first = screen.showProgress("标题", "加载中");
        // While the first dialog is showing, a second call returns that same dialog instead of
        // making a new one.
        assertSame(first, screen.showProgress("", "再次加载"));
        assertTrue(first.isShowing());
        screen.hideProgress();
        assertFalse(first.isShowing());
        ProgressDialog second = screen.showProgress(null, "加载中");
        assertNotSame(first, second);
        // Stopping the activity must hide a progress dialog that is still showing.
        controller.pause().stop();
        assertFalse(second.isShowing());
    }

    @Test
    public void jumpHelpersStartTheTarget() {
        ModeScreen screen = screen(1);
        screen.jumpToActivity(MainActivity.class);
        // Without a request code, the helper starts the target activity with a plain start.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        screen.jumpToActivity(MainActivity.class, 7, bundle);
        // With a request code, the helper starts the activity for a result. The bundle is carried
        // whole under the "data" extra, not merged into the intent's top-level extras.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("v", intent.getBundleExtra("data").getString("k"));
        assertNull(intent.getStringExtra("k"));

        FrameLayout view = new FrameLayout(screen);
        screen.hide(view);
        assertEquals(android.view.View.GONE, view.getVisibility());
        screen.disable(view);
        assertFalse(view.isEnabled());
    }

    @Test
    public void screensAreTrackedAndRegisteredWhileAlive() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // While the screen is resumed, the tracker's current page is the activity's simple class
        // name; pausing the screen clears it.
        assertEquals("MainActivity", UTAnalytics.getInstance().getDefaultTracker().getCurrentPageName());
        assertTrue(stack().contains(controller.get()));
        controller.pause();
        assertNull(UTAnalytics.getInstance().getDefaultTracker().getCurrentPageName());
        controller.stop().destroy();
        // The screen is added to the manager's list on create and taken out on destroy.
        assertFalse(stack().contains(controller.get()));
    }

    @Test
    public void fragmentScreensAreRegisteredWhileAlive() throws Exception {
        ActivityController<NJWVWebViewFragment> controller = Robolectric.buildActivity(NJWVWebViewFragment.class).setup();
        assertTrue(stack().contains(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(stack().contains(controller.get()));
    }

    @SuppressWarnings("unchecked")
    private static List<Activity> stack() throws Exception {
        Field field = unnamed.AppManager.class.getDeclaredField("activityStack");
        field.setAccessible(true);
        return (List<Activity>) field.get(unnamed.AppManager.getAppManager());
    }
}
