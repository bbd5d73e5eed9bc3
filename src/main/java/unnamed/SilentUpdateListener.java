/*
 * Handles the quiet update check: only the YES status stores the update and shows the new-version
 * label; every other status is ignored.
 */
package unnamed;

import com.taobao.newjob.ui.SettingsActivity;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * The check on opening settings: a newer version is kept and shown; otherwise nothing.
 */
public class SilentUpdateListener implements UmengUpdateListener {

    private final SettingsActivity activity;

    public SilentUpdateListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        if (updateStatus == YES) {
            // Stored before the message is sent, so the update is in place when the label appears.
            SettingsActivity.setUpdateResponse(activity, updateInfo);
            SettingsActivity.getHandler(activity).obtainMessage(SettingsHandler.MSG_SHOW_VERSION).sendToTarget();
        }
    }
}
