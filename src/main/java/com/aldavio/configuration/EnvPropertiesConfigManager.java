package com.aldavio.configuration;

/**
 * Reads the environment settings saved under ENVIRONMENTS_PATH: the active environment is the
 * instance the host setting "environment" names, else the only or the global instance.
 */
public class EnvPropertiesConfigManager {

    public static final String ENVIRONMENTS_PATH = "/System Settings/Environments";

    private final IConfigManager manager;

    public EnvPropertiesConfigManager(IConfigManager manager) {
        this.manager = manager;
    }

    public Config getActiveEnvironment() {
        String name = com.indigo.utils.properties.PropertyFile.getInstance().getProperty("environment");
        if (name != null) {
            return manager.loadConfig(new ConfigPath(ENVIRONMENTS_PATH, name));
        }
        return manager.loadSingleInstanceConfig(ENVIRONMENTS_PATH);
    }
}
