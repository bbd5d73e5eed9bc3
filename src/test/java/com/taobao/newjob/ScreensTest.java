/*
 * Robolectric tests of the launch, guide, main and host screens and of MyAdapter. The tests expect
 * LaunchActivity to seed defaults in ComponentBootstrap on the first start and to bind or unbind
 * push according to the stored agooSwitch. It shows a stored or a default splash, and within one
 * second opens GuideActivity on the first start and MainActivity on later ones. Guide and Main
 * both lead to the NJWVWebViewFragment host, whose DemoFragment loads a page in a WebView.
 * MyAdapter builds rows from parallel arrays of labels, warnings and icons.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.newjob.adapters.MyAdapter;
import com.taobao.newjob.ui.GuideActivity;
import com.taobao.newjob.ui.LaunchActivity;
import com.taobao.newjob.ui.MainActivity;
import com.taobao.newjob.ui.fragments.DemoFragment;
import com.taobao.newjob.ui.fragments.NJWVWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.ComponentBootstrap;
import unnamed.DemoWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void firstStartSeedsDefaultsShowsDefaultSplashAndOpensGuide() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = controller.get();
        // Each default passed to the getter differs from the expected value, so a missing write
        // would fail the assertion.
        assertEquals(1, ComponentBootstrap.getInt("agooSwitch", 0));
        assertEquals(1, ComponentBootstrap.getInt("gpsSwitch", 0));
        assertFalse(ComponentBootstrap.getBoolean("isFirstStart", true));
        assertTrue(TaobaoRegister.isBound());
        // No stored splash file exists, so the default image is set as the background; the
        // later-start test expects a drawable instead.
        assertNotNull(launch.findViewById(R.id.launch_image_view).getBackground());

        // Back is swallowed during the splash, so the activity does not finish.
        launch.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(launch.isFinishing());

        // Nothing has started yet; idleFor moves the paused clock 1 s ahead and runs the delayed
        // navigation.
        assertNull(shadowOf(launch).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GuideActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void laterStartShowsStoredSplashAppliesPushOffAndOpensMain() throws Exception {
        // A later start with push switched off but already bound, so the launch must unbind it.
        ComponentBootstrap.putBoolean("isFirstStart", false);
        ComponentBootstrap.putInt("agooSwitch", 0);
        TaobaoRegister.bindAgoo(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A "launch_background" file in the files dir is used as the stored splash; a 4x4 PNG is
        // enough to decode.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "launch_background");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertFalse(TaobaoRegister.isBound());
        ImageView splash = launch.findViewById(R.id.launch_image_view);
        assertTrue(splash.getDrawable() instanceof BitmapDrawable);
        assertNull(splash.getBackground());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashClosedWithinTheDelayOpensNothing() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Destroying before the delay must drop the pending navigation, so moving the clock past
        // it starts nothing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void guideDotsFollowThePageAndStartOpensTheHost() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        LinearLayout dots = guide.findViewById(R.id.dots_layout);
        assertEquals(3, pager.getAdapter().getCount());
        // The dot for the current page is disabled and the others enabled: page 0 disables dot 0,
        // and after moving to page 2 dot 2 is disabled and dot 0 enabled.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(2).isEnabled());

        // Passing false skips the scroll animation, and idling delivers the page-change callback
        // that updates the dots.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled());

        guide.findViewById(R.id.guide_start_newjob).performClick();
        assertEquals(NJWVWebViewFragment.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideBackOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Back returns true (consumed) and goes to MainActivity instead of just closing.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainTextOpensTheHost() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = main.findViewById(R.id.result_text);
        assertEquals("点击", text.getText().toString());
        text.performClick();
        assertEquals(NJWVWebViewFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hostShowsDemoPageThatKeepsNavigationInside() {
        NJWVWebViewFragment host = Robolectric.buildActivity(NJWVWebViewFragment.class).setup().get();
        // Idling lets the default fragment transaction commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.host_container) instanceof DemoFragment);
        WebView webView = host.findViewById(R.id.webView);
        assertEquals("https://www.shop.example", shadowOf(webView).getLastLoadedUrl());
        DemoWebViewClient client = (DemoWebViewClient) shadowOf(webView).getWebViewClient();
        // Returning true means the client handles the URL itself, loading it in the same WebView
        // so navigation stays inside the host.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.shop.example/next"));
        assertEquals("https://www.shop.example/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuRowsShowIconLabelAndOptionalWarning() {
        // Index i of each array gives one row's label, warning and icon.
        MyAdapter adapter = new MyAdapter(RuntimeEnvironment.getApplication(), new String[]{"设置", "关于"},
                new String[]{"有更新", ""}, new int[]{R.drawable.default_launch_bg, R.drawable.default_launch_bg});
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, parent);
        assertEquals("设置", ((TextView) first.findViewById(R.id.my_list_view_text_view)).getText().toString());
        // A non-empty warning is shown in parentheses; the empty one stays empty and does not
        // become "()".
        assertEquals("(有更新)", ((TextView) first.findViewById(R.id.my_list_view_warn_text_view)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.my_list_view_image_view)).getDrawable());
        View second = adapter.getView(1, null, parent);
        assertEquals("", ((TextView) second.findViewById(R.id.my_list_view_warn_text_view)).getText().toString());
        // Null arrays give a count of 0 instead of failing.
        assertEquals(0, new MyAdapter(RuntimeEnvironment.getApplication(), null, null, null).getCount());
    }

    @Test
    public void recycledMenuRowDropsTheOldWarning() {
        MyAdapter adapter = new MyAdapter(RuntimeEnvironment.getApplication(), new String[]{"设置", "关于"},
                new String[]{"有更新", ""}, new int[]{R.drawable.default_launch_bg, R.drawable.default_launch_bg});
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Row 0's view, which has a warning, is reused as convertView for row 1, whose warning is
        // empty; the reused row must reset its warning text.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.my_list_view_warn_text_view)).getText().toString());
    }
}
