/*
 * Tests the login SDK's UI pieces under Robolectric. One test covers the password input box: its
 * masking toggle, its clear button and its name text size. The other covers the SDK's base screen.
 * Progress, toast and popup calls made from worker threads appear once the main looper is drained.
 * Only a screen flagged as a login observer finishes when a local login-success broadcast arrives.
 */
package com.taobao.newjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUPwdPicInputBox;
import com.taobao.login4android.broadcast.LoginAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;


/** The login SDK's UI kit and base screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginKitTest {

    /**
     * Input type of a masked password field; the image button toggles between this and the
     * visible-password variation.
     */
    private static final int MASKED = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordBoxWithImageButton() {
        Context context = RuntimeEnvironment.getApplication();
        AUPwdPicInputBox box = new AUPwdPicInputBox(context);
        EditText content = box.getEtContent();
        View clear = box.findViewById(R.id.clearButton);
        TextView name = (TextView) box.findViewById(R.id.contentName);
        // A new box starts masked, with the clear button hidden while the field is empty.
        assertEquals(MASKED, content.getInputType());
        assertEquals(View.GONE, clear.getVisibility());

        content.setText("secret");
        assertEquals(View.VISIBLE, clear.getVisibility());
        box.findViewById(R.id.specialFuncImgButton).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, content.getInputType());
        box.findViewById(R.id.specialFuncImgButton).performClick();
        assertEquals(MASKED, content.getInputType());

        float size = name.getTextSize();
        box.setInputNameTextSize(size * 2);
        // The asserted size is unchanged, so setInputNameTextSize has no visible effect on the
        // name label here.
        assertEquals(size, name.getTextSize(), 0f);
        clear.performClick();
        // Clearing empties the field, and the clear button hides itself again.
        assertEquals("", content.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    /**
     * Base screen whose observer flag comes from the "observe" intent extra, defaulting to false.
     */
    public static class ObserverScreen extends BaseActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // Set before super.onCreate, so the flag is already in place while the base screen is
            // created.
            isLoginObserver = getIntent().getBooleanExtra("observe", false);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void baseScreenFromWorkerThreadsAndLoginObserver() throws Exception {
        final BaseActivity screen = Robolectric.buildActivity(ObserverScreen.class).setup().get();
        // These calls come from a non-main thread. The dialogs and toast exist only after the join
        // and the looper drain below.
        Thread worker = new Thread(() -> {
            screen.showProgress("");
            screen.toast("出错了", 3000);
            screen.popup("请确认", "POPUP_CODE", null);
        });
        worker.start();
        worker.join();
        idle();
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals("出错了", ShadowToast.getTextOfLatestToast());
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        worker = new Thread(() -> {
            screen.dismissProgress();
            screen.dismissPopup();
        });
        worker.start();
        worker.join();
        idle();
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertFalse(popup.isShowing());

        Intent observe = new Intent(RuntimeEnvironment.getApplication(), ObserverScreen.class).putExtra("observe", true);
        BaseActivity observer = Robolectric.buildActivity(ObserverScreen.class, observe).setup().get();
        // A cancel broadcast does not finish the observer; only the success broadcast does. The
        // first screen, which is not an observer, stays open.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_CANCEL.name()));
        idle();
        assertFalse(observer.isFinishing());
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        idle();
        assertTrue(observer.isFinishing());
        assertFalse(screen.isFinishing());
    }
}
