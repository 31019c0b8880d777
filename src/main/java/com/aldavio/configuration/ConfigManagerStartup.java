package com.aldavio.configuration;

import com.aldavio.utils.IsAssignableFromUtils;
import com.indigo.utils.Log;

/**
 * Starts the configuration of a process: opens the manager and registers every concrete
 * ConfigDescriptor found on the classpath. In preferences mode (a process that only edits
 * settings, the host setting "config.preferences.mode") plug-ins keep from loading their
 * run-time caches.
 */
public class ConfigManagerStartup {

    private static final String CLASS_NAME = ConfigManagerStartup.class.getSimpleName();
    private static final ConfigManagerStartup INSTANCE = new ConfigManagerStartup();

    private boolean preferencesMode;

    public static ConfigManagerStartup getInstance() {
        return INSTANCE;
    }

    public boolean isPreferencesMode() {
        return preferencesMode;
    }

    public void setPreferencesMode(boolean preferencesMode) {
        this.preferencesMode = preferencesMode;
    }

    /** Registers the descriptors; one that fails is logged and left out. Returns the manager. */
    public IConfigManager start() {
        IConfigManager manager = ConfigManagerFactory.getInstance().getConfigManager();
        for (String className : IsAssignableFromUtils.getInstance().getQualifiedNamesForSubclasses(ConfigDescriptor.class.getName())) {
            try {
                manager.registerConfigDescriptor((ConfigDescriptor) Class.forName(className).newInstance());
                Log.notice(CLASS_NAME, "start", "Registered config descriptor {0}", new Object[] { className });
            } catch (Throwable t) {
                Log.error(CLASS_NAME, "start", "Config descriptor " + className + " cannot be registered", t);
            }
        }
        return manager;
    }
}
