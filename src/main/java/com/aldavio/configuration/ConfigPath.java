/*
 * Value key for one stored instance, pairing a description path with an instance name. Equality
 * and hashing use both fields, so it can serve as a map or set key in events and assignment maps.
 * Null fields take part as the text "null" through String.valueOf.
 */
package com.aldavio.configuration;

import java.io.Serializable;

/**
 * Names one stored instance: the path of its description and the instance name.
 */
public class ConfigPath implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String configDescriptionPath;
    private final String instanceName;

    public ConfigPath(String configDescriptionPath, String instanceName) {
        this.configDescriptionPath = configDescriptionPath;
        this.instanceName = instanceName;
    }

    public String getConfigDescriptionPath() {
        return configDescriptionPath;
    }

    public String getInstanceName() {
        return instanceName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConfigPath)) {
            return false;
        }
        ConfigPath other = (ConfigPath) o;
        // String.valueOf lets null fields compare without a NullPointerException; a null field and
        // the literal text "null" then count as equal.
        return String.valueOf(configDescriptionPath).equals(String.valueOf(other.configDescriptionPath))
                && String.valueOf(instanceName).equals(String.valueOf(other.instanceName));
    }

    @Override
    public int hashCode() {
        // Uses the same null handling as equals, so equal paths always hash equally.
        return String.valueOf(configDescriptionPath).hashCode() * 31 + String.valueOf(instanceName).hashCode();
    }

    @Override
    public String toString() {
        // Example: path "/System Settings/Environments" with instance "PROD" prints as "/System
        // Settings/Environments/PROD".
        return configDescriptionPath + "/" + instanceName;
    }
}
