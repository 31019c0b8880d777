/*
 * Tells listeners which configs were saved under one description path. CacheManager reloads the
 * path instead of reading them. The set is stored as given.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.Config;

import java.io.Serializable;
import java.util.Set;

/**
 * The configs saved under one description path.
 */
public class SaveConfigEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;
    private final Set<Config> configs;

    public SaveConfigEvent(String path, Set<Config> configs) {
        this.path = path;
        this.configs = configs;
    }

    public String getPath() {
        return path;
    }

    public Set<Config> getConfigs() {
        return configs;
    }
}
