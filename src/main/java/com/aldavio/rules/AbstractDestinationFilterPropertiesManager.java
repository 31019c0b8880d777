package com.aldavio.rules;

import com.indigo.basketserver.ClientSideProcessor;
import com.indigo.utils.ObjectListener;
import com.aldavio.library.util.UserApplicationProperties;

import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Base of the properties managers that read their settings from the Application Properties.
 */
public abstract class AbstractDestinationFilterPropertiesManager implements IDestinationFilterPropertiesManager {

    protected boolean debugMode;

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * @return the Application Properties of the application, or null when it has none
     */
    protected Properties getApplicationProperties(String applicationName) {
        Properties properties = UserApplicationProperties.getInstance().getProperties(applicationName);
        return (properties == null || properties.isEmpty()) ? null : properties;
    }

    /**
     * @return the trimmed value of the key, or the default when it is missing or blank
     */
    protected String getPropertyValue(Properties properties, String key, String defaultValue) {
        String value = properties.getProperty(key);
        return (value == null || value.trim().length() == 0) ? defaultValue : value.trim();
    }

    /**
     * @return a regular expression that matches the delimiter literally
     */
    protected String getRegularExpression(String delimiter) {
        return Pattern.quote(delimiter);
    }

    /**
     * Registers the listener for the shared objects the host hands on, such as the Application
     * Properties' clearCache notice.
     */
    protected void addSharedObjectListener(ObjectListener listener) {
        ClientSideProcessor.getInstance().addObjectListener(listener);
    }
}
