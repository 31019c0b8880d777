/*
 * Tells listeners of a deletion under one description path. It carries the paths of the removed
 * instances and the configs they held, so a listener can read the deleted values without reloading
 * them. Both sets are stored as given.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigPath;

import java.io.Serializable;
import java.util.Set;

/**
 * The instances deleted under one description path, with the configs they held.
 */
public class DeleteConfigEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;
    private final Set<ConfigPath> configPaths;
    private final Set<Config> configs;

    public DeleteConfigEvent(String path, Set<ConfigPath> configPaths, Set<Config> configs) {
        this.path = path;
        this.configPaths = configPaths;
        this.configs = configs;
    }

    public String getPath() {
        return path;
    }

    public Set<ConfigPath> getConfigPaths() {
        return configPaths;
    }

    public Set<Config> getConfigs() {
        return configs;
    }
}
