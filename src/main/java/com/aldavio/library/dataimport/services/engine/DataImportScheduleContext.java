/*
 * Turns an algorithm option map into an ordered set of profile names that the profiles manager for
 * a ConfigDescription key knows. The constructor copies the raw option lines, and initialize then
 * splits, trims and filters them. getValidProfileNames returns names only after initialize has
 * found at least one, and throws otherwise.
 */
package com.aldavio.library.dataimport.services.engine;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;
import com.aldavio.library.dataimport.services.process.ImportProcessingError;
import com.aldavio.library.util.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DataImportScheduleContext {

    private String CLASS_NAME;
    private List<String> contextData;
    /**
     * LinkedHashSet keeps names in first-seen order and drops duplicates; calling initialize again
     * adds to this same set.
     */
    private Set<String> profileNames = new LinkedHashSet<String>();

    public DataImportScheduleContext(HashMap<?, ?> algorithmOptions) {
        CLASS_NAME = getClass().getSimpleName();
        final String method = "<init>";

        final String ALGORITHM_CONFIGURATIONS_KEY = "Algorithm Configurations";
        Object optionGroup = algorithmOptions.get(ALGORITHM_CONFIGURATIONS_KEY);
        if (optionGroup == null) {
            Log.error(CLASS_NAME, method,
                    "No data found for the key 'ALGORITHM_CONFIGURATIONS_KEY'. " + "Initialization not complete.");
            // Returning here leaves contextData null, so initialize later returns its
            // no-context-data message.
            return;
        }

        // A value that is not a List also leaves contextData null; each list element is stored
        // through toString.
        if (optionGroup instanceof List<?>) {
            List<?> optionsList = (List<?>) optionGroup;
            contextData = new ArrayList<String>();
            for (Object option : optionsList) {
                contextData.add(option.toString());
            }
        }
    }

    public Set<String> getValidProfileNames() throws ImportProcessingError {
        if (profileNames == null || profileNames.isEmpty()) {
            throw new ImportProcessingError("No profile names were specified.");
        }
        // The set itself is returned, not a copy, so later initialize calls change what callers
        // hold.
        return profileNames;
    }

    public String initialize(String configDescriptionKey) {
        if (contextData == null || contextData.isEmpty()) {
            return "No context data specified; unable to initialize this instance.";
        }

        final String method = "initialize";
        IDataImportProfilesManager profilesManager = DataImportManagerFactory.getProfilesManager(configDescriptionKey);

        //load the profile names that match up with ConfigDescription instances.
        for (String profileNameLines : contextData) {
            // For example, the line " A, B ,A" trims to A, B and A; each name the manager knows is
            // added, and the second A is dropped by the set.
            String[] namesArray = profileNameLines.split(",");
            for (String name : namesArray) {
                String profileName = name.trim();
                if (profilesManager.profileExists(profileName)) {
                    profileNames.add(profileName);
                }
            }
        }
        // errorMessage stays null on success, and callers treat a null or empty return as success.
        String errorMessage = null;
        if (profileNames.isEmpty()) {
            errorMessage = MessageFormat.format("No valid profile names found using the ConfigDescription key: {0}",
                    configDescriptionKey);
        }

        if (StringUtils.notNullOrEmpty(errorMessage)) {
            Log.error(CLASS_NAME, method, errorMessage);
        }
        return errorMessage;
    }
}
