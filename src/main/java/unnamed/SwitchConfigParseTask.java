/*
 * Reads a config-center group and hands its key-value data to RemoteConfig. run refreshes the
 * mtopsdk_android_switch group. UploadSwitchConfigParseTask calls parseSwitches for the upload
 * group too.
 */
package unnamed;

import com.taobao.wswitch.model.Config;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.config.SwitchConfigReceiver;

/**
 * Re-reads the mtop SDK switch group from the config center into RemoteConfig.
 */
public class SwitchConfigParseTask implements Runnable {

    /**
     * Must match the group name registered and asked for in MtopInstance.
     */
    static final String GROUP = "mtopsdk_android_switch";

    private final SwitchConfigReceiver receiver;

    public SwitchConfigParseTask(SwitchConfigReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        parseSwitches(GROUP);
    }

    static void parseSwitches(String groupName) {
        Config config = ConfigCenter.getInstance().getConfigByGroupName(groupName);
        // A missing group or missing data leaves the current switches unchanged and only logs a
        // warning.
        if (config == null || config.getData() == null) {
            TBSdkLog.w("mtopsdk.SwitchConfigParseTask", "[run] no config of group " + groupName);
            return;
        }
        RemoteConfig.getInstance().updateSwitches(groupName, config.getData());
        TBSdkLog.i("mtopsdk.SwitchConfigParseTask", "[run] " + groupName + "=" + config.getData());
    }
}
