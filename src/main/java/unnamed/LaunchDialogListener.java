package unnamed;

import android.content.DialogInterface;

import com.taobao.newjob.ui.LaunchActivity;

/**
 * Splash dialog buttons: 确定 goes on to the next screen, the other closes the app.
 */
public class LaunchDialogListener implements DialogInterface.OnClickListener {

    private final LaunchActivity activity;

    public LaunchDialogListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than positive, neutral included, finishes the splash without navigating
        // anywhere.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LaunchActivity.getHandler(activity).sendEmptyMessage(LaunchHandler.MSG_NAVIGATE);
        } else {
            activity.finish();
        }
    }
}
