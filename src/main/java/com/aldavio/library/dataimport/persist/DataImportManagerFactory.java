package com.aldavio.library.dataimport.persist;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory implementation used to create or reuse {@link IDataImportProfilesManager} implementations for clients.
 */
public class DataImportManagerFactory {

    /** Cache used to reuse import data profile managers for identified application IDs. **/
    private static final Map<String,IDataImportProfilesManager> mgrCache = Collections.synchronizedMap(
    		new HashMap<String, IDataImportProfilesManager>());
    
	/**
	 * Public API that returns the appropriate Profiles Manager based upon the application ID provided.
	 * 
	 * @param dataImportAppID Application ID to use for retrieving import profiles.
	 * @return	Implementation used to manage the list of application-specific data import profiles.
	 * @throws IllegalArgumentException if the supplied application ID is <code>null</code>.
	 */
    public static IDataImportProfilesManager getProfilesManager(String dataImportAppID) 
    			throws IllegalArgumentException {
    	
    	// HashMap would accept a null key, so null is rejected here to keep it out of the cache.
    	if (dataImportAppID == null) {
    		throw new IllegalArgumentException("Application ID must not be null.");
    	}
    	
    	// Before creating a new class, see if there is already one cached for this app id...
    	IDataImportProfilesManager profilesMgr = null;
    	// The lookup and the insert share one lock, so two threads asking for the same new appID
    	// still get a single manager. Locking on the synchronized map itself also holds off its
    	// own get and put calls. Managers are never evicted, so each appID keeps one instance for
    	// the life of the class.
    	synchronized (mgrCache) {
    		profilesMgr = mgrCache.get(dataImportAppID);

    		if (profilesMgr == null) {
    			// Create a new manager instance...
    			profilesMgr = new DataImportProfilesManager(dataImportAppID);
    			mgrCache.put(dataImportAppID, profilesMgr);
    		}
    	}
    	
        return profilesMgr;
    }
    
}
