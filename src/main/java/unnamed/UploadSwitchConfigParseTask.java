package unnamed;

import mtopsdk.mtop.config.UploadSwitchConfigManager;

/**
 * Re-reads the upload switch group from the config center into RemoteConfig.
 */
public class UploadSwitchConfigParseTask implements Runnable {

    private final UploadSwitchConfigManager manager;

    public UploadSwitchConfigParseTask(UploadSwitchConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // This is the same parsing as the mtop switch task. Only the group name differs.
        SwitchConfigParseTask.parseSwitches("mtopsdk_upload_switch");
    }
}
