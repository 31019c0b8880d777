package com.aldavio.library.dataimport.persist;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.persist.ui.ImportProfilePanel;
import com.aldavio.library.dataimport.persist.ui.UpdateComboModelsWorker;
import com.aldavio.library.util.SimpleExecutorServices;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Standard implementation used to interact with list of data import profiles saved or persisted.
 * 
 *  Note: For profiles being managed in this library, the "key" is the fully-qualified profile name
 *  which includes the appID.  This ensures that we do not have overwrite conditions if managers from
 *  more than one application are open.
 *  
 */
class DataImportProfilesManager implements IDataImportProfilesManager {
	
	/** Array of special Combo items used to mark specific conditions **/
	private static final String[] SPECIAL_COMBO_ITEMS = { "[NONE]", "[None Available]", "[Customize...]" };
	
	/** Set version of {@link #SPECIAL_COMBO_ITEMS} used to check if we have any special data. **/
	private final Set<String> SPECIAL_ITEMS_SET;
	
    /**
     * Used only as the source tag in log calls.
     */
    private final String CLASS_NAME = getClass().getSimpleName();
    
    /** Identifies the application for which this instance manages profiles. **/
    private final String dataImportAppID;
    
    /**
     * Created as the instance is built but registered with the config manager only in
     * initImportDataProfiles.
     */
    private ConfigListener dataImportConfigListener = new DataImportConfigListener();
    
    /** Cache of Imported Data Profiles keyed on the Namespace/ConfigID path. **/
	private Map<String, Config> profileCollection = 
			Collections.synchronizedMap(new HashMap<String, Config>());

    /** Listeners that are registered to receive notification of import data actions. **/
    private List<ImportDataProfileListener> externalDataImportListeners = 
    		Collections.synchronizedList(new ArrayList<ImportDataProfileListener>());
    
	/**
	 * Public CTOR used to initialize this manager to use the passed in appID when persisting profiles.
	 * 
	 * @param dataImportAppID Application ID used to designated the view to which import profiles belong.
	 */
    public DataImportProfilesManager(String dataImportAppID) {
    	this.dataImportAppID = dataImportAppID;
    	
    	// Load the special items into the set version so we can easily compare specified profile names later...
    	SPECIAL_ITEMS_SET = new HashSet<String>();
    	for (String item : SPECIAL_COMBO_ITEMS) {
    		SPECIAL_ITEMS_SET.add(item);
    	}
    	
    	// Construction never fails. Any load or registration error is logged, and the manager
    	// comes back with whatever was cached by then.
    	try {
	    	final String source = "<init>";
	    	initImportDataProfiles(source);
    	} catch (Throwable t) {
    		Log.error(CLASS_NAME, "<init>", "Problem initializing data from Config Description: {0}", 
    				t, t.getMessage());
    	}
    }
    
    /**
     * Returns the appID for this Profile Manager.
     * 
     * @return	String containing the app ID.
     */
    public String getAppID() {
    	return dataImportAppID;
    }
    
    /* (non-Javadoc)
     * @see com.aldavio.library.dataimport.persist.IDataImportProfilesManager#profileExists(java.lang.String)
     */
    public boolean profileExists(String profileName) {
    	boolean containsKey = false;
    	
    	synchronized (profileCollection) {
    		// Cache keys have the form "appID/profileName" (for example "app/Daily"). This matches
    		// only entries whose config key equals dataImportAppID.
    		String profileKey = this.getPath(dataImportAppID, profileName);
        	containsKey = profileCollection.containsKey(profileKey);
        }
 
    	return containsKey;
    }
    
    public List<String> getAvailableProfiles() {
        List<String> uploadProfiles = new ArrayList<String>();
        synchronized (profileCollection) {
        	Set<String> keys = profileCollection.keySet();
        	for (String key : keys) {
                // Strips everything up to the last "/": "app/Daily" becomes "Daily". A key with no
                // "/" gives -1 + 1 = 0 and is kept whole. A name that itself contains "/" keeps
                // only its last segment.
                int pivot = key.lastIndexOf("/") + 1;
                uploadProfiles.add(key.substring(pivot));
        	}
        }
        // Returns a sorted copy built under the lock, never null, so callers may iterate it
        // without locking.
        Collections.sort(uploadProfiles);
        return uploadProfiles;
    }

	public AbstractDataImportConfig getDataImportConfigs(String profileName) {
		// Null, empty and special marker names return null without touching the cache.
		if (handleRequest(profileName)) {
			synchronized (profileCollection) {
				String path = getPath(dataImportAppID, profileName);
				Config config = profileCollection.get(path);
				return (config == null) ? null : extractOptions(config);
			}
		} 
		return null;
	}

	/**
	 * The application's default config is the template. Its id is replaced by profileName, and the
	 * mapping options go into its DATA_MAPPINGS_OPTION child. The local cache is not updated here;
	 * it changes only when the listener's configSaved handler reloads it.
	 */
	public void saveDataImportConfigs(String profileName, AbstractDataImportConfig configs) throws Exception {
        IConfigManager configMgr = ConfigManagerFactory.getInstance().getConfigManager();
        ConfigDescription cd = configMgr.getConfigDescription(dataImportAppID);
        if (cd == null) {
            throw new Exception(MessageFormat.format(
                    "Unable to load config description for application {0}", dataImportAppID));
        }
        Config parent = cd.getDefaultConfig();
        parent.setId(profileName);
        Config child = parent.getChild(DATA_MAPPINGS_OPTION);
        child.setValue(configs);
        configMgr.saveConfig(parent);
	}

	public void deleteProfile(String profileName) throws Exception {
		deleteProfiles(profileName);		
	}

	/**
	 * Null, empty and marker names are skipped. An exception from deleteConfig stops the loop, and
	 * later names are left undeleted.
	 */
	public void deleteProfiles(String... profileNames) throws Exception {
		if (profileNames == null) {
			return;
		}
		
        IConfigManager configMgr = ConfigManagerFactory.getInstance().getConfigManager();
		for (String profileName : profileNames) {
			if (handleRequest(profileName)) {
				configMgr.deleteConfig(new ConfigPath(dataImportAppID, profileName));
			}
		}
	}
	
	public void addListener(ImportDataProfileListener listener) {
		synchronized (externalDataImportListeners) {
			// The check and the add share the list lock so a listener, compared by equals, is
			// never registered twice.
			if (externalDataImportListeners.contains(listener)) {
				return;  // Already registered as a listener...
			}
			externalDataImportListeners.add(listener);
		}
	}
	
	public void removeListener(ImportDataProfileListener listener) {
		// A single call on the synchronized list, so it needs no explicit block.
		externalDataImportListeners.remove(listener);
	}
	
	public ImportProfilePanel createProfilePanel() {
		return createProfilePanel(false, false);
	}
	
	public ImportProfilePanel createProfilePanel(boolean addNoneItem, boolean supportCustomizeItem) {
		return new ImportProfilePanel(this, addNoneItem, supportCustomizeItem);
	}
    
    private void initImportDataProfiles(String source) throws Throwable {
        Map<String, Config> newCollection = loadDataFromDB(source);
        if (newCollection != null) {
            // The load comes before listener registration. If loadDataFromDB throws,
            // addConfigListener is never reached and this manager gets no change events.
            profileCollection.putAll(newCollection);
        }
        
        IConfigManager configMgr = ConfigManagerFactory.getInstance().getConfigManager();
        configMgr.addConfigListener(dataImportAppID, dataImportConfigListener);
    }
    
	/**
	 * Helper method used to determine if the request (e.g., save or delete) should be handled based upon
	 * the name of the profile specified.  We do not want to "process" any of the special marker profile
	 * names.
	 * 
	 * @param profileName	Name of the profile.
	 * @return	<code>true</code> if the request should be handled, <code>false</code> otherwise.
	 */
	private boolean handleRequest(String profileName) {
		// Only real profile names pass. Null, "" and any of SPECIAL_COMBO_ITEMS are refused.
		if (StringUtils.isNullOrEmpty(profileName)) {
			return false;
		}
		return (!SPECIAL_ITEMS_SET.contains(profileName));
	}
    
    /**
     * Helper method used to consistently generate the path (namespace) to use in the order specified.
     * 
     * @param args Arguments that should be converted to the path.
     * @return <code>String</code> that contains the path/key to use.
     */
    private String getPath(String ... args) {
        // Joins the arguments with "/" and puts no separator before the first: ("app", "Daily")
        // gives "app/Daily". A null argument is appended as "null".
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (String arg : args) {
            if (index != 0) {
                builder.append("/");
            }
            builder.append(arg);
            index++;
        }
        return builder.toString();
    }

    /**
     * Notifies the listeners that the profiles have been saved.
     * 
     * @param availableProfiles for which the refresh/create actions occurred.
     */
    private void broadcastProfilesSaved(List<String> availableProfiles) {
    	// The combo refresh is started even when no listeners are registered.
    	refreshComboBoxModels();
    	
        // Listeners run while the list lock is held, so addListener blocks until the broadcast
        // finishes. A listener that throws is logged, and the rest are still notified.
        synchronized (externalDataImportListeners) {
        	if (externalDataImportListeners.isEmpty()) {
        		return;
        	}
        	
        	for (ImportDataProfileListener listener : externalDataImportListeners) {
        		try {
        			listener.profilesSaved(availableProfiles);
        		} catch (Throwable t) {
        			Log.error(CLASS_NAME, "broadcastProfilesSaved", "Error caught while notifying " +
        					"listener {0} that profiles have been saved: {1}", t, 
        					listener.getListenerID(), t.getMessage());
        		}
        	}
        }        
    }
    
    /**
     * Notifies the listeners that a profile has been renamed.
     * 
     * @param availableProfiles	Profiles currently available after the rename.
     */
    private void broadcastProfileRenamed(List<String> availableProfiles) {
    	refreshComboBoxModels();
    	
        synchronized (externalDataImportListeners) {
        	if (externalDataImportListeners.isEmpty()) {
        		return;
        	}
        	
        	for (ImportDataProfileListener listener : externalDataImportListeners) {
        		try {
        			listener.profileRenamed(availableProfiles);
        		} catch (Throwable t) {
        			Log.error(CLASS_NAME, "broadcastProfileRenamed", "Error caught while notifying " +
        					"listener {0} that profiles have been renamed: {1}", t, 
        					listener.getListenerID(), t.getMessage());
        		}
        	}
        }        
    }
    
    /**
     * Broadcast event to listeners indicating that the attached profiles have been deleted from the cache.
     * 
     * @param profilesDeleted The profiles that were deleted.
     */
	private void broadcastProfilesDeleted(List<String> profilesDeleted) {
    	refreshComboBoxModels();
    	
        synchronized (externalDataImportListeners) {
        	if (externalDataImportListeners.isEmpty()) {
        		return;
        	}
        	
        	for (ImportDataProfileListener listener : externalDataImportListeners) {
        		try {
        			listener.profilesDeleted(profilesDeleted);
        		} catch (Throwable t) {
        			Log.error(CLASS_NAME, "broadcastProfilesDeleted", "Error caught while notifying " +
        					"listener {0} that profiles {1} have been deleted: {2}", t, 
        					listener.getListenerID(), profilesDeleted, t.getMessage());
        		}
        	}
        }		
	}
    
    /**
     * Helper method used to trigger a refresh of any combo box models that might be associated with this
     * manager.  A background worker refreshes the models for these UI elements.
     */
    private void refreshComboBoxModels() {
		UpdateComboModelsWorker worker = new UpdateComboModelsWorker(this);
		worker.execute();
    }
	
    /**
     * Helper method used to initially load or completely refresh this manager's internal cache with data
     * that is currently committed to the persistent store. 
     * 
     * @param methodCall Name of method instantiating the call (used to help with logging).
     * @return	Map of configs that are currently in the DB, or <code>null</code> if there are none.
     */
    private Map<String, Config> loadDataFromDB(final String methodCall) throws Throwable {
        IConfigManager configMgr = ConfigManagerFactory.getInstance().getConfigManager();
        // A null result means the application has no profiles. Callers then leave the cache as it
        // is.
        Set<Config> allProfiles = configMgr.loadConfigs(dataImportAppID); // Retrieves the entire list of configs for this appID...
        
        Map<String, Config> newCollection = null;
        if (allProfiles == null) {
        	Log.notice(CLASS_NAME, methodCall, "No import data profiles currently defined for " +
        			"application {0}.", dataImportAppID);
        } else {
        	Log.notice(CLASS_NAME, methodCall, "Found {0} data import profiles for application: {1}", 
        			allProfiles.size(), dataImportAppID);
        	newCollection = new HashMap<String, Config>();
        	
            for (Config config : allProfiles) {
                String id = getPath(config.getKey(), config.getId());
                newCollection.put(id, config);
            }
        }
        
        return newCollection;
    }
	
    /**
     * private helper method to extract a bean of type {@link AbstractDataImportConfig} from the specified config.
     * 
     * @param config	Configuration from which configs should be extracted.
     * @return	Configuration options that should be used when performing a data mapping, or <code>null</code>
     * 			if no data options were found in the specified config.
     */
    private AbstractDataImportConfig extractOptions(Config config) {
    	AbstractDataImportConfig options = null;
    	
    	Config optionConfig = config.getChild(DATA_MAPPINGS_OPTION);
    	
    	Object value = optionConfig.getValue();
    	if (value == null) {
    		return null;
    	}
    	
    	Class<?> valueClass = value.getClass();
    	// A stored value of any other type is logged and treated as no options, so the caller gets
    	// null.
    	if (AbstractDataImportConfig.class.isAssignableFrom(valueClass)) {
    		options = (AbstractDataImportConfig)value;
    	} else {
    		Log.warning(CLASS_NAME, "extractOptions", "Class of the optionConfig value: {0}", 
    				valueClass.getName());
    	}
    	
    	return options;
    }
    
	/**
	 * Helper method used to refresh the internal cache of import profiles.
	 * 
	 * @param methodCall Name of method that calling this method (for logging purposes).
	 */
	private void refreshCache(final String methodCall) {
		// Clearing and reloading under the map lock keeps profileExists, getAvailableProfiles and
		// getDataImportConfigs from seeing a half-filled cache. If the load throws, the cache is
		// left empty until the next event.
		synchronized (profileCollection) {
			try {
				profileCollection.clear();
				Map<String, Config> newCollection = loadDataFromDB(methodCall); // Retrieves entire list of current configs for this appID.
				if (newCollection != null) {
					profileCollection.putAll(newCollection);
				}
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "refreshCache", "Problem retrieving profiles for appID {0} being "
						+ "called from {1}: {2}", t, dataImportAppID, methodCall, t.getMessage());
			}
		}
	}
	
	/**
	 * Reloads the internal cache from the persistent store and then broadcasts notification.
	 * 
	 * @param saveEvent	Save Event whose content can be used to determine what was changed.
	 */
    private void profileSaved(final SaveConfigEvent saveEvent) {
		// The event's content is not read. Every change reloads the full profile list from the
		// store.
		this.refreshCache("profileSaved");	
		
		// Listeners receive every profile now available, not only the saved one.
		broadcastProfilesSaved(getAvailableProfiles());
	}
    
    /**
     * Updates internal cache based upon the event received and then broadcasts out notification.
     * 
     * @param renameEvent	Event whose content can be used to determine what was changed.
     */
	private void profileRenamed(final RenameConfigEvent renameEvent) {
		refreshCache("profileRenamed");
	
		broadcastProfileRenamed(getAvailableProfiles());
	}

	/**
	 * Removes the profile from the cache and broadcasts the change out to registered listeners.
	 * 
	 * @param deleteEvent	Event whose content can be examined to determine what was deleted.
	 */
	private void profileDeleted(final DeleteConfigEvent deleteEvent) {
		refreshCache("profileDeleted");
		
		// The list passed on names the deleted profiles.
		List<String> deletedProfiles = new ArrayList<String>();
		for (ConfigPath path : deleteEvent.getConfigPaths()) {
			deletedProfiles.add(path.getInstanceName());
		}
		broadcastProfilesDeleted(deletedProfiles);
	}
    
	/**
	 * Config Listener that we register in order to receive changes being persisted in the Config Manager for
	 * this application's views.
	 */
    private class DataImportConfigListener implements ConfigListener {
		private static final long serialVersionUID = 1L;

		/**
		 * Assignment events are ignored. Only save, rename and delete cause a reload.
		 */
		public void configAssigned(AssignConfigEvent assignEvent) {
		}
		
		public void configUnassigned(UnassignConfigEvent unassignEvent) {
		}

		public void configSaved(final SaveConfigEvent saveEvent) {
			// The reload and broadcast are handed to SimpleExecutorServices.runInNonEDT rather
			// than run on the thread that delivered the event.
			SimpleExecutorServices.runInNonEDT( new Runnable() {
				public void run() {
					profileSaved(saveEvent);
				}
			}, false);
		}
		
		public void configRenamed(final RenameConfigEvent renameEvent) {
			SimpleExecutorServices.runInNonEDT( new Runnable() {
				public void run() {
					profileRenamed(renameEvent);
				}
			}, false);			
		}
		
		public void configDeleted(final DeleteConfigEvent deleteEvent) {
			SimpleExecutorServices.runInNonEDT( new Runnable() {
				public void run() {
					profileDeleted(deleteEvent);
				}
			}, false);			
		}
    }
}
