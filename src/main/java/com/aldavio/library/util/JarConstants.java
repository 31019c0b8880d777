package com.aldavio.library.util;

/**
 * Names of the plug-in attributes in the "Aldavio" section of a plug-in jar's manifest.
 */
public final class JarConstants {

    /** The plug-in's key. */
    public static final String PLUGIN_NAME = "Plugin-Name";

    /** The plug-in's description. */
    public static final String PLUGIN_DESC = "Plugin-Description";

    private JarConstants() {
    }
}
