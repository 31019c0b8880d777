package com.aldavio.configuration;

/**
 * Hands out the process's configuration manager. ConfigManagerStartup sets it at start-up; when
 * nothing set one, the first call opens the store in the host's data dir.
 */
public class ConfigManagerFactory {

    private static final ConfigManagerFactory INSTANCE = new ConfigManagerFactory();

    private IConfigManager configManager;

    public static ConfigManagerFactory getInstance() {
        return INSTANCE;
    }

    public synchronized IConfigManager getConfigManager() {
        if (configManager == null) {
            configManager = new ConfigManager();
        }
        return configManager;
    }

    public synchronized void setConfigManager(IConfigManager configManager) {
        this.configManager = configManager;
    }
}
