package unnamed;

import android.content.DialogInterface;

import com.taobao.newjob.ui.base.NJBaseActivity;

/**
 * Answers both buttons of the "确定离开吗？" dialog: 确定 closes the screen, 取消 only the dialog.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {

    private final NJBaseActivity activity;

    public ExitConfirmListener(NJBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed for every button, negative and neutral included; only BUTTON_POSITIVE goes on
        // to finish.
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
