/*
 * Stand-in for the host platform's config store factory
 * (com.indigo.utils.properties.ConfigUtilFactory): one ConfigUtil over the data dir for both the
 * default and the current instance.
 */
package com.indigo.utils.properties;

public final class ConfigUtilFactory {

    private static final ConfigUtil INSTANCE = new ConfigUtil();

    private ConfigUtilFactory() {
    }

    public static ConfigUtil getInstance() {
        return INSTANCE;
    }

    public static ConfigUtil getDefaultInstance() {
        return INSTANCE;
    }
}
