/*
 * Follows the app's screens one at a time, from the launch activity until an activity starts no
 * other. For each screen it drains the main looper and gathers visible, non-empty texts
 * depth-first. It then renders the decor view into a fixed 480 by 800 bitmap with native graphics
 * and writes it as a PNG. Finally it advances the clock by one second before taking the next
 * started intent.
 */
package com.taobao.newjob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.newjob.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does (the manifest's Application, then the launcher), lets the main
 * looper run, follows each screen that one opens, prints its class and texts and saves a PNG of it
 * under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        for (int n = 1; activity != null; n++) {
            // Runs pending main-thread work first, so the texts and the drawing reflect the
            // settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<String>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            // Screens are numbered from 1, for example target/screen-1-LaunchActivity.png. The
            // target directory must already exist, or opening the file throws.
            String png = "target/screen-" + n + "-" + activity.getClass().getSimpleName() + ".png";
            save(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + n + ": " + activity.getClass().getName() + " texts=" + texts + " png=" + png);
            // Advances the clock a second so that delayed starts are posted before the next intent
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Takes only one started intent per screen, so later ones are not followed. A null
            // intent ends the loop.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next activity is built from the intent's component class and receives the intent
            // itself, so its extras reach it.
            activity = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, String path) throws Exception {
        // Measuring and laying out with exact specs makes the view fill the fixed 480x800 bitmap
        // whatever the window's own size.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
