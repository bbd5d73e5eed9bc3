package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.newjob.ui.GuideActivity;
import com.taobao.newjob.ui.LaunchActivity;
import com.taobao.newjob.ui.MainActivity;

/**
 * Leaves the splash: the guide on first start, the main screen otherwise. The flag is read here,
 * when the activity is made, because LaunchActivity.initViews clears it.
 */
public class LaunchHandler extends Handler {

    static final int MSG_NAVIGATE = 1;

    private final LaunchActivity activity;
    private final boolean firstStart;

    public LaunchHandler(LaunchActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
        // Defaults to true, so with no stored flag the guide is shown.
        this.firstStart = ComponentBootstrap.getBoolean("isFirstStart", true);
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == MSG_NAVIGATE) {
            activity.startActivity(new Intent(activity, firstStart ? GuideActivity.class : MainActivity.class));
            // Finishing keeps the splash off the back stack.
            activity.finish();
        }
    }
}
