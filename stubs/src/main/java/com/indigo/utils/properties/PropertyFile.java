/*
 * Stand-in for the host platform's settings (com.indigo.utils.properties.PropertyFile): a
 * properties file, read once from the path in the system property "host.settings", or else from
 * the sample "host-settings.properties" on the class path (stubs/src/main/resources). Relative
 * directories are taken from the working directory.
 */
package com.indigo.utils.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.indigo.utils.Required;

public final class PropertyFile {

    public static final String SETTINGS_PROPERTY = "host.settings";

    private static final PropertyFile INSTANCE = new PropertyFile();

    private final Properties properties = new Properties();
    private volatile boolean server;

    private PropertyFile() {
        String path = System.getProperty(SETTINGS_PROPERTY);
        try {
            InputStream in = path != null ? new FileInputStream(path)
                    : PropertyFile.class.getResourceAsStream("/host-settings.properties");
            if (in != null) {
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the host settings " + path, e);
        }
        server = isTrue(properties.getProperty("IS_SERVER"));
    }

    public static PropertyFile getInstance() {
        return INSTANCE;
    }

    /** Replaces the settings with the given ones. */
    public synchronized void init(Properties settings) {
        properties.clear();
        properties.putAll(settings);
        server = isTrue(properties.getProperty("IS_SERVER"));
    }

    public synchronized String getProperty(String key) {
        return properties.getProperty(key);
    }

    public synchronized String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public synchronized void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : isTrue(value);
    }

    public int getInteger(String key, int defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public boolean getBoolean(String key, boolean defaultValue, Required required) {
        return getBoolean(key, defaultValue);
    }

    /** The basket servers' hosts, comma-separated under BASKET_SERVER_HOSTS. */
    public String[] getBasketServerHosts() {
        return getProperty("BASKET_SERVER_HOSTS", "").trim().split("\\s*,\\s*");
    }

    /** The basket servers' RMI registry ports, comma-separated under BASKET_SERVER_PORTS. */
    public int[] getBasketServerPorts() {
        String[] values = getProperty("BASKET_SERVER_PORTS", "").trim().split("\\s*,\\s*");
        int[] ports = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            ports[i] = Integer.parseInt(values[i]);
        }
        return ports;
    }

    /** The port the basket server exports its remote objects on, BASKET_SERVER_PORT2. */
    public int getBasketServerPort2(int defaultValue) {
        return getInteger("BASKET_SERVER_PORT2", defaultValue);
    }

    public boolean isServer() {
        return server;
    }

    public boolean isClient() {
        return !server;
    }

    public void setIsServer(boolean isServer) {
        server = isServer;
    }

    public String getRootDir() {
        return getProperty("ROOT_DIR", ".");
    }

    public String getDataDir() {
        return getProperty("DATA_DIR", getRootDir() + File.separator + "data");
    }

    /** The logged-in user's algorithms, under the root dir as the user file tree finds them. */
    public String getAlgorithmsDir() {
        return getProperty("ALGORITHMS_DIR", getRootDir() + File.separator + "data" + File.separator + "workspace"
                + File.separator + "algorithms");
    }

    /** The logged-in user's custom columns, under the root dir as the user file tree finds them. */
    public String getCustomColsDir() {
        return getProperty("CUSTOMCOLS_DIR", getRootDir() + File.separator + "data" + File.separator + "workspace"
                + File.separator + "customcols");
    }

    public String getBackupDir() {
        return getProperty("BACKUP_DIR", getDataDir() + File.separator + "backup");
    }

    public static boolean isTrue(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "on".equalsIgnoreCase(value.trim())
                || "yes".equalsIgnoreCase(value.trim()) || "y".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    public static boolean isFalse(String value) {
        return value != null && ("false".equalsIgnoreCase(value.trim()) || "off".equalsIgnoreCase(value.trim())
                || "no".equalsIgnoreCase(value.trim()) || "n".equalsIgnoreCase(value.trim()) || "0".equals(value.trim()));
    }

    /** The security master database (settings SMF_DATABASE_URL, SMF_DATABASE_USER). */
    public String getSmfDatabaseUrl() {
        return getProperty("SMF_DATABASE_URL");
    }

    public String getSmfDatabaseUser() {
        return getProperty("SMF_DATABASE_USER");
    }
}
