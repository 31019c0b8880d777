package com.aldavio.plugin.applicationproperties;

import com.indigo.utils.properties.ConfigUtilFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The users' application properties, kept in each user's config object of type and name
 * "APPLICATION": a Properties whose keys read "appId,propertyKey". Read results are cached per user
 * until clearCache.
 */
public final class ApplicationProperties {

    private static final String TYPE = "APPLICATION";
    private static final String NAME = "APPLICATION";

    private static final ApplicationProperties INSTANCE = new ApplicationProperties();

    private final Map<String, Map<String, Properties>> cache = new HashMap<String, Map<String, Properties>>();

    private ApplicationProperties() {
    }

    public static ApplicationProperties getInstance() {
        return INSTANCE;
    }

    public synchronized void clearCache() {
        cache.clear();
    }

    /**
     * @return the user's properties by app id, each keyed by the property key alone; a copy the
     *         caller may change
     */
    public synchronized Map<String, Properties> getEffectiveData(String user) throws Exception {
        Map<String, Properties> data = cache.get(user);
        if (data == null) {
            data = new LinkedHashMap<String, Properties>();
            Properties stored = (Properties) ConfigUtilFactory.getInstance().loadObject(user, TYPE, NAME);
            if (stored != null) {
                for (Enumeration<?> e = stored.propertyNames(); e.hasMoreElements();) {
                    String key = (String) e.nextElement();
                    int comma = key.indexOf(',');
                    if (comma < 0) {
                        continue;
                    }
                    String appId = key.substring(0, comma).trim();
                    Properties props = data.get(appId);
                    if (props == null) {
                        props = new Properties();
                        data.put(appId, props);
                    }
                    props.setProperty(key.substring(comma + 1).trim(), stored.getProperty(key));
                }
            }
            cache.put(user, data);
        }
        Map<String, Properties> copy = new LinkedHashMap<String, Properties>();
        for (Map.Entry<String, Properties> entry : data.entrySet()) {
            Properties props = new Properties();
            props.putAll(entry.getValue());
            copy.put(entry.getKey(), props);
        }
        return copy;
    }
}
