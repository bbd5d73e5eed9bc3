package com.taobao.newjob.cores;

import java.io.Serializable;

/**
 * One entry of module_config.json: the initializer class and whether it is a core module.
 */
public class ConfigMo implements Serializable {

    /**
     * No setters: the values come from the parsed config entry; coreModule is false unless set.
     */
    private String className;
    private boolean coreModule;

    public String getClassName() {
        return className;
    }

    public boolean isCoreModule() {
        return coreModule;
    }
}
