/*
 * Applies settings-screen updates on the handler's looper, chosen by message code. Unknown codes
 * are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.newjob.ui.SettingsActivity;

/**
 * Updates the settings screen on its looper: "has new version", an update-check result, the
 * cache size.
 */
public class SettingsHandler extends Handler {

    /**
     * Codes are 1, 2 and 4; a new code must not reuse one of these.
     */
    static final int MSG_SHOW_VERSION = 1;
    static final int MSG_UPDATE_CHECK = 2;
    static final int MSG_REFRESH_CACHE = 4;

    private final SettingsActivity activity;

    public SettingsHandler(SettingsActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_VERSION:
                SettingsActivity.getHasNewVersionView(activity).setText("有新版本");
                break;
            case MSG_UPDATE_CHECK:
                // The message object must be the result text String, as UserForceUpdateListener
                // sends it.
                AppProcessChecker.showToast((String) msg.obj);
                break;
            case MSG_REFRESH_CACHE:
                // The cache size is computed on this handler's looper, at the moment the message
                // is handled.
                SettingsActivity.getCacheSizeView(activity).setText(CacheUtils.getCacheSize());
                break;
        }
    }
}
