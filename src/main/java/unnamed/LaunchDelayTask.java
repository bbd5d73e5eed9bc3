/*
 * When run, sends MSG_NAVIGATE to the handler that LaunchActivity gives for the stored activity.
 */
package unnamed;

import com.taobao.newjob.ui.LaunchActivity;

public class LaunchDelayTask implements Runnable {

    private final LaunchActivity activity;

    public LaunchDelayTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LaunchActivity.getHandler(activity).sendEmptyMessage(LaunchHandler.MSG_NAVIGATE);
    }
}
