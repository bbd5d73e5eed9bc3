package unnamed;

import com.taobao.newjob.ui.SettingsActivity;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * The check the user asked for: a newer version is kept, and the result is told in any case.
 */
public class UserForceUpdateListener implements UmengUpdateListener {

    private final SettingsActivity activity;

    public UserForceUpdateListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        String result;
        // Only a found update is stored on the activity. Every status, including an unexpected
        // one, still sends exactly one result message to the handler.
        if (updateStatus == YES) {
            SettingsActivity.setUpdateResponse(activity, updateInfo);
            result = "发现新版本";
        } else if (updateStatus == NO) {
            result = "已是最新版本";
        } else {
            result = "检查更新失败";
        }
        SettingsActivity.getHandler(activity).obtainMessage(SettingsHandler.MSG_UPDATE_CHECK, result).sendToTarget();
    }
}
