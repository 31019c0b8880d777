package com.aldavio.configuration;

import com.indigo.utils.properties.PropertyFile;

/**
 * Reads the environment settings saved under ENVIRONMENTS_PATH: the active environment is the
 * instance the host setting ENVIRONMENT names, else the only or the global instance.
 */
public class EnvPropertiesConfigManager {

    public static final String ENVIRONMENTS_PATH = "/System Settings/Environments";

    private final IConfigManager manager;

    public EnvPropertiesConfigManager(IConfigManager manager) {
        this.manager = manager;
    }

    public Config getActiveEnvironment() {
        String name = PropertyFile.getInstance().getProperty("ENVIRONMENT");
        if (name != null) {
            return manager.loadConfig(new ConfigPath(ENVIRONMENTS_PATH, name));
        }
        return manager.loadSingleInstanceConfig(ENVIRONMENTS_PATH);
    }
}
