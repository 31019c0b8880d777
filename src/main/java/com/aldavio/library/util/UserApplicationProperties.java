package com.aldavio.library.util;

import com.indigo.basketserver.ClientSideProcessor;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.ObjectListener;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.plugin.applicationproperties.ApplicationProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Load user application properties and update local cache.
 *
 */
public final class UserApplicationProperties implements ObjectListener
{
    /**
     * Must stay declared above INSTANCE. Static fields are set in order, and the constructor's
     * loadProperties logs with CLASS_NAME.
     */
    private static final String CLASS_NAME = UserApplicationProperties.class.getName();

    private final Map<String, Properties> appIdToPropertiesMap = new HashMap<String, Properties>();

    /**
     * Built when the class is first used. ZConnection and ClientSideProcessor must be ready at
     * that point, or loading only logs an error.
     */
    private static final UserApplicationProperties INSTANCE = new UserApplicationProperties();

    private UserApplicationProperties()
    {
        loadProperties();
        ClientSideProcessor.getInstance().addObjectListener(this);
    }

    /**
     * @return the singleton
     */
    public static UserApplicationProperties getInstance()
    {
        return INSTANCE;
    }

    /**
     * @param appID
     * @return a properties object for appID from the local appIdToPropertiesMap cache.
     * If not found then create a one time  definition for this run.
     */
    public synchronized Properties getProperties(final String appID)
    {
        Properties    props;
        props = appIdToPropertiesMap.get(appID);
        if (props == null)
        {
            // An unknown appID gets an empty Properties stored in the cache. Values set on it last
            // until the next reload replaces the map.
            props = new Properties();
            appIdToPropertiesMap.put(appID, props);
        }
        return props;
    }

    /**
     * Listen for indigo messages to sync the local cache's state (map of properties)
     */
    public void handleObject(final Object object)
    {
        if (object instanceof Map)
        {
            Map map = (Map) object;
            // Only the clear-cache map from ApplicationProperties is handled; other maps are ignored.
            if ("ApplicationProperties".equals(map.get("source")) &&
                    "ApplicationProperties".equals(map.get("target")) &&
                    "clearCache".equals(map.get("value")))
            {
                // The shared cache is cleared before the local map is reloaded from it.
                ApplicationProperties.getInstance().clearCache();
                loadProperties();
            }
        }
    }

    /**
     * @param appID
     * @param key
     * @param defaultValue
     * @return thread safe string lookup.
     */
    public synchronized String getProperty(final String appID,
            final String key,
            final String defaultValue)
   {
        Properties    props;
        String        value;
        props = getProperties(appID);
        value = props.getProperty(key);
        if (value == null)
        {
            value = defaultValue;
        }
        return value;
   }

    /**
     * Lookup for an integer value.
     * @param appID
     * @param key
     * @param defaultValue
     * @return Integer value of the property, defaultValue if insufficient.
     */
    public synchronized int getIntegerProperty(final String appID,
            final String key,
            final int defaultValue)
    {
        String      defValStr;
        String      value;
        int         propInt;
        defValStr = String.valueOf(defaultValue);
        // The default is passed as a string so a missing key parses back to it. For example, an
        // absent key with default 5 gives "5", which parses to 5.
        value = getProperty(appID, key, defValStr);
        try
        {
            propInt = Integer.parseInt(value);
        }
        catch (NumberFormatException nfe)
        {
            // A non-numeric value such as "abc" is logged and replaced by the default.
            Log.error(getClass().getName(), "getIntegerProperty",
                    getInvalidPropertyMessage(appID, key, value, defValStr));
            propInt = defaultValue;
        }
        return propInt;
    }

    /**
     * @param appID
     * @param key
     * @param defaultValue
     * @return boolean lookup.
     */
    public synchronized boolean getBooleanProperty(final String appID,
            final String key,
            final boolean defaultValue)
    {
        String        value;
        String        defValStr;
        boolean       propBoolean;
        defValStr = String.valueOf(defaultValue);
        value = getProperty(appID, key, defValStr);
        if (PropertyFile.isTrue(value))
        {
            propBoolean = true;
        }
        else
        {
            if (PropertyFile.isFalse(value))
            {
                propBoolean = false;
           }
            else
            {
                // A value that PropertyFile treats as neither true nor false falls back to the
                // default.
                Log.error(getClass().getName(), "getBooleanProperty",
                        getInvalidPropertyMessage(appID, key, value, defValStr));
                propBoolean = defaultValue;
            }
        }
        return propBoolean;
    }

    /*
     * Set a property in the Local properties object.
     */
    public synchronized void setProperty(final String appID, final String key, final String value)
    {
        Properties    properties;
        properties = getProperties(appID);
        if (properties == null)
        {
            return;
        }
        properties.put(key, value);
        return;
    }

    private String getInvalidPropertyMessage(final String appID,
                   final String key,
                   final String value,
                   final String defaultValue)
   {
        return "Invalid value '" + value + "' for property[" + appID + "," +
                key + "]. Defaulting to '" + defaultValue + "'.";
   }

   private synchronized void loadProperties()
   {
        try
        {
            String user = ZConnection.getInstance().getUserProfile().getUserId();
            String msg = "application propeties for " + user;
            // If getEffectiveData throws, the old entries stay in place. A failure getting
            // the user id also leaves the old entries in place.
            Map<String, Properties> loaded = new HashMap<String, Properties>(
                    ApplicationProperties.getInstance().getEffectiveData(user));
            appIdToPropertiesMap.clear();
            appIdToPropertiesMap.putAll(loaded);
            Log.debug(CLASS_NAME, "loadProperties", "Loaded " + msg + ": " + appIdToPropertiesMap);
        }
        catch (Exception e)
        {
            // Failures are only logged. Later lookups then get the empty Properties made on demand
            // by getProperties.
            Log.error(CLASS_NAME, "loadProperties", "Failed to load application properties" + e.getMessage(), e);
        }
   }
}
