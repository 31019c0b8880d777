package com.aldavio.rules;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;

/**
 * Creates the restricted list manager named by the host setting RESTRICTEDLISTMANAGER_CLASS, or
 * the default one when the setting is missing or the class cannot be created.
 */
public class RestrictedListManagerFactory {

    private static final String RESTRICTEDLISTMANAGER_PROP = "RESTRICTEDLISTMANAGER_CLASS";

    private static final RestrictedListManagerFactory instance = new RestrictedListManagerFactory();

    private static AbstractRestrictedListManager restrictedListManager;

    private RestrictedListManagerFactory() {
    }

    public static RestrictedListManagerFactory getInstance() {
        return instance;
    }

    public static synchronized AbstractRestrictedListManager getRestrictedListManager() {
        if (restrictedListManager == null) {
            String className = PropertyFile.getInstance().getProperty(RESTRICTEDLISTMANAGER_PROP);
            if (className != null && className.trim().length() > 0) {
                try {
                    restrictedListManager = (AbstractRestrictedListManager) Class.forName(className.trim()).newInstance();
                } catch (Exception e) {
                    Log.warning(RestrictedListManagerFactory.class.getName(), "getRestrictedListManager", "Unable to create " + className + ", using the default", e);
                }
            }
            if (restrictedListManager == null) {
                restrictedListManager = new DefaultRestrictedListManager();
            }
        }
        return restrictedListManager;
    }
}
