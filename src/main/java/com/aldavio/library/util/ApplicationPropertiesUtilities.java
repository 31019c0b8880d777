/*
 * Removes the application properties of the given app IDs from every user's stored config object,
 * after first writing the removed entries to a timestamped CSV backup. deleteApproperties loads
 * each user's Properties, skips users holding none of the IDs, and splits every key at its comma
 * into an app ID and a property key. Matching entries become backup rows of user, app ID, key and
 * value, while the rest, and any ignored keys, go into a fresh copy. Only after the backup
 * succeeds is each affected user's copy saved and a clear-cache message broadcast. The private
 * helpers do the ID check, build the backup path and publish the message.
 */
package com.aldavio.library.util;

import com.indigo.main.AlgorithmManager;
import com.indigo.utils.Log;
import com.indigo.utils.properties.ConfigUtil;
import com.indigo.utils.properties.ConfigUtilFactory;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.plugin.applicationproperties.PropertiesReaderWriter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Contains utilities to be executed for Application Properties migrations.
 *
 */
public class ApplicationPropertiesUtilities {

    /**
     * TYPE and NAME together select the stored config objects; the same pair is used both to load
     * and to save them.
     */
    private static final String TYPE = "APPLICATION";
    private static final String NAME = "APPLICATION";

    /**
     * Deletes Snapmarket applications properties
     *
     * @param appIds app id's which needs to be deleted
     * @throws Exception if failed deleting the app id
     */
    public static void deleteApproperties(List<String> appIds) throws Exception {
        // An empty ignore list means every key under the listed app IDs is removed.
        deleteApproperties(appIds, Collections.<String>emptyList());
    }

    /**
     * Deletes Snapmarket applications properties and ignores the given keys.
     * If keys provided, they will be not be deleted.
     *
     * @param appIdsToDelete app id's which needs to be deleted
     * @param keysToIgnore   app property keys to be ignored from deletion
     * @throws Exception if failed deleting the app id
     */
    public static void deleteApproperties(List<String> appIdsToDelete,
                                          List<String> keysToIgnore) throws Exception {

        // A null or empty list is rejected before anything is loaded or logged.
        if (appIdsToDelete == null || appIdsToDelete.isEmpty()) {
            throw new Exception("Cannot delete the APP ID's, No App ID's provided for deletion");
        }
        Log.notice(ApplicationPropertiesUtilities.class.getName(),
                "deleteApproperties", "Attempting to delete Application Properties for App IDs' " +
                        appIdsToDelete);

        if (keysToIgnore != null && !keysToIgnore.isEmpty()) {
            Log.notice(ApplicationPropertiesUtilities.class.getName(),
                    "deleteApproperties", "Ignore app properties keys from deletion:  " + keysToIgnore);
        }

        // Keyed by user ID; each bean's config object is cast to Properties below.
        Map<String, ConfigUtil.UserConfigBean> map =
                ConfigUtilFactory.getInstance().loadObjectsByTypeAndName(TYPE, NAME);
        // Raw list of String[4] rows (user, app ID, property key, value), handed to writeCsv as
        // is.
        List records = new ArrayList();
        // LinkedHashMap keeps users in load order, so saves and their log lines follow that order.
        Map<String, Properties> userPropertiesMap = new LinkedHashMap<String, Properties>();

        for (Map.Entry<String, ConfigUtil.UserConfigBean> userEntry : map.entrySet()) {

            // For each user, split the properties into the ones to delete and the ones to keep.
            String userId = userEntry.getKey();
            Properties properties = (Properties) userEntry.getValue().getConfigObject();
            // Rebuilt with only the surviving entries; on save it replaces the user's whole stored
            // object.
            Properties propertiesCopy = new Properties();

            // Users without a matching key never enter userPropertiesMap, so their stored
            // properties are not rewritten.
            if (!isAppIDAvailable(properties, appIdsToDelete)) {
                continue;
            }

            Enumeration e = properties.propertyNames();

            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = properties.getProperty(key);
                // For a key "A1, color" this gives appID "A1" and appPropertyKey "color" after
                // trimming.
                String[] words = key.split(",");
                String appID = words[0].trim();
                String appPropertyKey = words[1].trim();
                String[] raString = new String[4];

                if (appIdsToDelete.contains(appID)) {
                    raString[0] = userId;
                    raString[1] = appID;
                    raString[2] = appPropertyKey;
                    raString[3] = value;
                    // Ignored keys are matched on the property part alone, so an ignored name is
                    // kept under every app ID being deleted.
                    if (keysToIgnore != null && keysToIgnore.contains(appPropertyKey)) {
                        propertiesCopy.put(key, value);
                        Log.notice(ApplicationPropertiesUtilities.class.getName(),
                                "deleteApproperties", "Not Deleting " + appPropertyKey +
                                        " Property added in the ignore list");
                        continue;
                    }
                    records.add(raString);
                } else {
                    propertiesCopy.put(key, value);
                }
            }

            // Every user holding one of the app IDs is saved below, even with nothing left over.
            userPropertiesMap.put(userId, propertiesCopy);
        }

        // The backup is only written when some entry is removed; a write failure throws here,
        // before any save, so stored properties stay unchanged.
        if (!records.isEmpty()) {
            // Created first because getBackupFileName points inside this directory.
            ensureBackupDirectoryIsCreated();

            try {
                String fileName = getBackupFileName();
                Log.notice(ApplicationPropertiesUtilities.class.getName(),
                        "deleteApproperties", "Saving the records to CSV at location : " + fileName);

                PropertiesReaderWriter.getInstance().writeCsv(fileName, records);
            } catch (Exception e) {
                Log.error(ApplicationPropertiesUtilities.class.getName(),
                        "deleteApproperties", "Failed backing the approperties to CSV", e);
                throw new Exception("Failed backing up the approperties " + appIdsToDelete
                        + " to CSV, Not deleting the appproperties. | Reason : " + e.getMessage());
            }
        }

        // Empty only when no user held any listed ID; returning here also skips the clear-cache
        // broadcast.
        if (userPropertiesMap.isEmpty()) {
            Log.notice(ApplicationPropertiesUtilities.class.getName(),
                    "deleteApproperties", "No APP ID's found to be migrated.");
            return;
        }

        // New Properties which are eligible for deletion should not be present in the
        // new approperties, save them
        for (Map.Entry<String, Properties> entrySet : userPropertiesMap.entrySet()) {
            String userId = entrySet.getKey();
            Properties props = entrySet.getValue();
            // Stored under the same TYPE and NAME pair it was loaded from, replacing the earlier
            // object.
            ConfigUtilFactory.getInstance().saveObject(userId, TYPE, NAME, props);
            Log.notice(ApplicationPropertiesUtilities.class.getName(),
                    "deleteApproperties", "Saved new properties successfully : " + props);
        }

        // Reached only after every save returned; an exception from a save skips the broadcast.
        publishClearCache();
    }

    /**
     * Returns true at the first key whose trimmed part before the first comma is in the list, and
     * false for empty Properties.
     */
    private static boolean isAppIDAvailable(Properties properties, List<String> appIDs) {

        Enumeration e = properties.propertyNames();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String[] words = key.split(",");
            String appID = words[0].trim();

            if (appIDs.contains(appID)) {
                return true;
            }
        }

        return false;
    }

    private static String getBackupFileName() {
        // Timestamp has one-second resolution, so two backups within the same second get the same
        // file name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
        StringBuilder buff = new StringBuilder();

        buff.append(getBackupDir()).append("snapmarketdata-appproperties")
                .append(format.format(new Date())).append(".csv");

        return buff.toString();
    }

    private static String getBackupDir() {
        StringBuilder buff = new StringBuilder();

        // The result ends with a separator, which lets getBackupFileName append the file name
        // directly.
        buff.append(PropertyFile.getInstance().getBackupDir()).append(File.separator)
                .append("snapmarketmigration").append(File.separator);

        return buff.toString();
    }

    private static void ensureBackupDirectoryIsCreated() {
        // Builds the same path as getBackupDir; the boolean from mkdirs is not checked, so a
        // missing directory shows up later as a writeCsv failure.
        String directoryName = PropertyFile.getInstance().getBackupDir() + File.separator +
                "snapmarketmigration" + File.separator;
        File fileDirectory = new File(directoryName);
        fileDirectory.mkdirs();
    }

    /**
     * Notifies to remove the cached application properties from all the snapclient Instances
     *
     * @throws Exception in case of failing notify to clear cache
     */
    private static void publishClearCache() throws Exception {
        // The source, target and value entries tell receivers to clear their cached application
        // properties.
        Map map = new HashMap();
        map.put("source", "ApplicationProperties");
        map.put("target", "ApplicationProperties");
        map.put("value", "clearCache");
        try {
            AlgorithmManager.sendSharedObject(map);
        } catch (Throwable t) {
            // Any Throwable, Errors included, is rethrown as a checked Exception carrying only its
            // message.
            throw new Exception(t.getMessage());
        }
    }
}
