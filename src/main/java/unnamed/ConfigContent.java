package unnamed;

import com.taobao.wswitch.model.Config;

/**
 * A config group as the config service hands it across the binder (JSON of Config).
 */
public class ConfigContent extends Config {
}
