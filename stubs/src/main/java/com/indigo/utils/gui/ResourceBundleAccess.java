/*
 * Stand-in for the host platform's resource bundle access (com.indigo.utils.gui.ResourceBundleAccess),
 * which is not available. Reads the host's look-and-feel bundle "resourcebundles/resources" from the
 * class path where it exists; a key it lacks gives the default value.
 */
package com.indigo.utils.gui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class ResourceBundleAccess {

    private static final ResourceBundleAccess INSTANCE = new ResourceBundleAccess();

    private ResourceBundle bundle;

    private ResourceBundleAccess() {
        try {
            bundle = ResourceBundle.getBundle("resourcebundles.resources");
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public static ResourceBundleAccess getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defaultValue) {
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return defaultValue;
    }
}
