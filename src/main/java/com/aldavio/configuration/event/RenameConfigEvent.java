/*
 * Tells listeners that one instance changed name. It carries its ConfigPath before and after, so a
 * listener keyed on the old path can find and replace that entry.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.ConfigPath;

import java.io.Serializable;

/**
 * An instance renamed.
 */
public class RenameConfigEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ConfigPath oldPath;
    private final ConfigPath newPath;

    public RenameConfigEvent(ConfigPath oldPath, ConfigPath newPath) {
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    public ConfigPath getOldPath() {
        return oldPath;
    }

    public ConfigPath getNewPath() {
        return newPath;
    }
}
