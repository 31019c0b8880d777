package com.aldavio.config;

import java.io.Serializable;

/**
 * Names a kind of host user config object (its type) and the names of the objects of that type
 * to load for every user.
 */
public class ConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    private final String[] names;

    public ConfigInfo(String type, String[] names) {
        this.type = type;
        this.names = names;
    }

    public String getType() {
        return type;
    }

    public String[] getNames() {
        return names;
    }
}
