package com.aldavio.library.util;

import com.indigo.utils.Log;

import org.apache.commons.lang.StringUtils;

public class PluginJarVersionLogger extends AbstractService {

    private static final String SERVICE_DESCRIPTION = "Logs version information for all acme plugin jars";

    private static final String SERVICE_NAME = "PLUGIN_JAR_VERSION_LOGGER";
    
    private static final String CLASS_NAME = PluginJarVersionLogger.class.getName();    

    /**
     * Provides a wrapper on top of PluginJarVersionUtil.getPluginVersionInfo()
     * that forces garbage collection before and after the call.
     *  
     * @return String containing version information, formatted for display
     */
    public static String getPluginVersionInfo() {
        forceGC();
        String pluginVersionInfo = PluginJarVersionUtil.getPluginVersionInfo();
        forceGC();
        return pluginVersionInfo;
    }

    private static void forceGC() {
        // Each System.gc() call is only a request that the JVM may ignore. It is issued ten times
        // in a row.
        for (int i=0; i<10;i++) {
            System.gc();
        }
    }
    
    public PluginJarVersionLogger() {
        // "Automatic" is passed as the startup type.
        super(SERVICE_NAME, SERVICE_DESCRIPTION, "Automatic");
    }

    public static void logVersionInfo() {
        String pluginVersion = getPluginVersionInfo();
        // A blank result is replaced, so a log line is always written.
        if (StringUtils.isBlank(pluginVersion)) {
            pluginVersion = "Plugin version information not available.";
        }
        Log.info(CLASS_NAME, "logVersionInfo", pluginVersion);
    }

    /**
     * Starting logs once. stop() only sets the status.
     */
    public void start() throws Exception {
        logVersionInfo();
        setStatus(STATUS.STARTED);
    }

    public void stop() throws Exception {
        setStatus(STATUS.STOPPED);
    }
}
