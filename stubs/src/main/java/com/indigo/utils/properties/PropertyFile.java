/*
 * Stand-in for the host's settings file (com.indigo.utils.properties.PropertyFile): the host
 * settings are a properties file named by the system property host.settings.
 */
package com.indigo.utils.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyFile {

    private static PropertyFile instance;

    private final Properties properties = new Properties();

    public static synchronized PropertyFile getInstance() {
        if (instance == null) {
            instance = new PropertyFile();
            String file = System.getProperty("host.settings");
            if (file != null) {
                try (InputStream in = new FileInputStream(file)) {
                    instance.properties.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("Host settings " + file + " cannot be read: " + e, e);
                }
            }
        }
        return instance;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /** The host's data directory (setting data.dir), created when missing. */
    public String getDataDir() {
        File dir = new File(properties.getProperty("data.dir", System.getProperty("java.io.tmpdir") + "/host-data"));
        dir.mkdirs();
        return dir.getPath();
    }
}
