package com.aldavio.library.brokerrestrictions.configuration;

import com.indigo.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.event.ConfigListenerAdapter;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.library.util.SimpleExecutorServices;
import com.aldavio.library.util.StringUtils;
import com.aldavio.rules.AbstractRestrictedListManager;
import com.aldavio.rules.IDestinationFilterPropertiesManager;
import com.aldavio.rules.RestrictedListManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to manage all the configuration settings needed to run the utility. Note that most of the 
 * configuration settings are stored as Config nodes.
 *
 */
public class ConfigurationManager {

	/**
	 * Lazily holds the singleton instance of {@link ConfigurationManager}.
	 */
	private static final class InstanceHolder{
		
		/**
		 * The singleton instance.
		 */
		private static final ConfigurationManager INSTANCE = new ConfigurationManager();
	}

	private static final String DEFAULT_ACCOUNT_DETAILS_UDF = "ACCOUNT_DETAILS";

	/**
	 * Used when the AssetTypeSMFColumn node is absent or its value is empty.
	 */
	private static final String DEFAULT_ASSET_TYPE_SMF_COLUMN = "ASSET_CATEGORY";

    /**
     * The monitor object to synchronize the access to the critical sections.
     */
    private final Object MONITOR = new Object();
    
    /**
     * The simple name of this class. It is for logging purpose.
     */
	private final String CLASS_NAME;
	
	/**
	 * Resolved lazily from the restricted list manager on the first broker code lookup.
	 */
	private IDestinationFilterPropertiesManager destinationPropertiesManager;

	private String accountDetailsUDF = DEFAULT_ACCOUNT_DETAILS_UDF;

    /**
     * The custom SMF column name in each account record that identifies its asset type. 
     * 
     * The default value is the <em>ASSET_CATEGORY</em> SMF column name.
     * 
     * @see #DEFAULT_ASSET_TYPE_SMF_COLUMN 
     */
    private String assetTypeSMFColumn = DEFAULT_ASSET_TYPE_SMF_COLUMN;
	
    /**
     * The string that represents the severity level of the Data Upload validator warnings.
     */
    private String dataUploadWarningLevel = ConfigConstants.WarningLevel.SOFT_WARNING.getName();
	
    /**
     * The string that represents the severity level of the validator warnings for missing destination configurations.
     */
    private String missingBrokerCodeConfigWarningLevel = ConfigConstants.WarningLevel.SOFT_WARNING.getName();
    
    /**
     * The user-defined field to be treated as the Manager Code UDF.
     */
    private String managerCodeUDF = "PM Managers";
    
    /**
     * The tag from which the Manager Code will be retrieved.
     * It is set to a default value.
     */
    private int managerCodeTag = ConfigConstants.AccountsUpdateValues.DEFAULT_MANAGER_CODE_TAG;
    
    /**
     * The user-defined field to be treated as the Account Strategy UDF
     */
    private String accountStrategyUDF = "Account Strategy";     
    
    /**
     * The tag associated with the account strategy user-defined field
     */
    private int accountStrategyTag = ConfigConstants.AccountsUpdateValues.DEFAULT_STRATEGY_TAG;
    
    /**
     * The amount of time, in seconds, to wait when updating accounts
     */
    private double updateWaitTime = ConfigConstants.BrokerRestrictionsUpdateValues.UPDATE_WAIT_TIME;
    
    /**
     * Represents the tag from which the restricted brokers will be read
     */
    private int restrictedBrokersTag = ConfigConstants.BrokerRestrictionsUpdateValues.RESTRICTED_BROKERS_TAG;
    
    /**
     * Represents the tag from which the directed brokers will be read
     */
    private int directedBrokersTag = ConfigConstants.BrokerRestrictionsUpdateValues.DIRECTED_BROKERS_TAG;
    
    /**
     * Represents the UDF to which the restricted brokers will be stored
     */
    private String restrictedBrokersUDF = "RESTRICTED_BROKER";
    
    /**
     * Represents the UDF to which the directed brokers will be stored
     */
    private String directedBrokersUDF = "DIRECTED_BROKER";
    
	/**
	 * Represents the string used to delimit each individual broker code
	 */
	private String brokerDelimiter = ",";
    
	/**
	 * The list to contain the external configuration change {@link ConfigurationChangeListener}.
	 */
    private List<ConfigurationChangeListener> externalListeners;
    
    /**
     * The holder class defers construction until the first call, and JVM class initialisation
     * makes that construction happen exactly once even when threads race here. The constructor
     * loads the configuration and registers the save listener at that moment.
     */
    public static ConfigurationManager getInstance(){
    	return InstanceHolder.INSTANCE;
    }
    
	/**
	 * @param destinationNames 
	 * 				The list of destination names.
	 * @return Map 
	 * 			Each key is the destination name and its value is the corresponding list of broker codes. However 
	 * 			null when the map is empty. The map entry is not populated when the destination does not have an
	 * 			associated list of broker codes.
	 */
	public Map<String, List<String>> getDestinationToBrokerCodesMap(String... destinationNames) {
		// The properties manager is resolved on first lookup rather than in the constructor.
		if (destinationPropertiesManager == null) {
			destinationPropertiesManager = initDestinationFilter();
		}
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		for (String destinationName : destinationNames) {
			List<String> brokerCodes = destinationPropertiesManager.getBrokerCode(destinationName);
			if (brokerCodes != null) {
				map.put(destinationName, brokerCodes);
			}
		}
		// Callers get null rather than an empty map when no destination has broker codes, so they
		// must check for null. A destination without codes is left out rather than mapped to an
		// empty list.
		return map.isEmpty() ? null : map;
	}

	/**
	 * @param destinationNames 
	 * 				The list of destination names.
	 * @return List 
	 * 			The list of distinct broker codes corresponding to the destination names.
	 */
	public List<String> getBrokerCodes(String... destinationNames) {
		if (destinationPropertiesManager == null) {
			destinationPropertiesManager = initDestinationFilter();
		}
		// A set merges codes shared by several destinations into one entry. The order of the
		// returned list is therefore not defined.
		Set<String> allBrokerCodes = new HashSet<String>();
		for (String destinationName : destinationNames) {
			List<String> brokerCodes = destinationPropertiesManager.getBrokerCode(destinationName);
			if (brokerCodes != null) {
				allBrokerCodes.addAll(brokerCodes);
			}
		}
		// With no names given, or none having codes, this returns an empty list, never null.
		return new ArrayList<String>(allBrokerCodes);		
	}

	/**
	 * @return {@link #accountDetailsUDF}
	 */
	public String getAccountDetailsUDF() {
		String accountDetailsUDF;
		synchronized (MONITOR) {
			accountDetailsUDF = this.accountDetailsUDF;
		}
		return accountDetailsUDF;
	}

	/**
	 * @return {@link #dataUploadWarningLevel}
	 */
	public ConfigConstants.WarningLevel getDataUploadWarningLevel() {
		ConfigConstants.WarningLevel warningLevel;
		synchronized (MONITOR) {
			// The stored string is converted to a WarningLevel on every call, so a reload takes
			// effect on the next call.
			warningLevel = ConfigConstants.WarningLevel.getWarningLevel(dataUploadWarningLevel);
		}
		return warningLevel;
	}

	/**
	 * @return {@link #missingBrokerCodeConfigWarningLevel}
	 */
	public ConfigConstants.WarningLevel getMissingBrokerCodeWarningLevel() {
		ConfigConstants.WarningLevel warningLevel;
		synchronized (MONITOR) {
			warningLevel = ConfigConstants.WarningLevel.getWarningLevel(missingBrokerCodeConfigWarningLevel);
		}
		return warningLevel;
	}
    
    /**
     * @return accountStrategyUDF
     */
    public String getAccountStrategyUDF() {
    	String accountStrategyUDF;

    	// synchronize update version of this getter to ensure no thread begins reading 
    	// from accountStrategyUDF whilst it's being written to by another thread (when loading props) 
    	synchronized (MONITOR) {
    		accountStrategyUDF = this.accountStrategyUDF;
    	}

    	return accountStrategyUDF;

	}
    
    /**
     * @return accountStrategyTag
     */
    public int getAccountStrategyTag() {
    	int accountStrategyTag;
    	
    	// synchronize update version of this getter to ensure no thread begins reading 
    	// from accountStrategyTag whilst it's being written to by another thread (when loading props)
    	synchronized (MONITOR) {
    		accountStrategyTag = this.accountStrategyTag;
    	}
    	
    	return accountStrategyTag;
	}    
    
    /**
     * Register an listener for the configuration change. The listener will be notified when any Broker Restrictions 
     * Utility configuration settings change.
     * 
     * @param listener
     */
	public void registerChangeListener(ConfigurationChangeListener listener) {
		synchronized (MONITOR) {
			// A null listener is ignored. A listener already registered is not added again, so it
			// is notified once per change.
			if (listener == null) {
				return;
			}
			if (externalListeners.contains(listener)) {
				return;
			}
			externalListeners.add(listener);			
		}
	}

    /**
     * Unregister the listener.
     */
	public void unregisterChangeListener(ConfigurationChangeListener listener) {
		synchronized (MONITOR) {
			if (listener == null) {
				return;
			}
			// Removing a listener that was never registered does nothing.
			externalListeners.remove(listener);
		}
	}
	
	/**
     * This class represents the listener that listens to change to the configuration properties and update 
     * the configuration settings accordingly.
	 *
	 */
	private class BrokerRestrictionsConfigurationListener extends ConfigListenerAdapter {
	
		/**
		 * An auto generated serial version id (UID).
		 */
		private static final long serialVersionUID = 1L;
	
		/**
		 * Reloads the properties and notifies the external listeners off the EDT.
		 * 
		 * @param saveEvent
		 */
		@Override
		public void configSaved(SaveConfigEvent saveEvent) {
			Runnable runnable = new Runnable() {
				public void run() {
					//	update the private fields first
					synchronized (MONITOR) {
						// Writes are done under MONITOR so the synchronized getters never see a
						// reload half done. Notification runs after the lock is released, so
						// listeners do not run while MONITOR is held.
						loadProperties();
					}
				
					// then broadcast the change
					broadcastConfigChangeEvent();
					
				}
			};
			// The reload and the listener callbacks run on a non-EDT thread, so a slow config read
			// or listener does not block the UI thread that saved the configuration.
			SimpleExecutorServices.runInNonEDT(runnable, false);
		}
	}

	/**
	 * @return {@link #updateWaitTime}
	 */
	public double getUpdateWaitTime() {
		synchronized (MONITOR) {
			return updateWaitTime;
		}
	}

	/**
	 * @return {@link #restrictedBrokersTag}
	 */
	public int getRestrictedBrokersTag() {
		synchronized (MONITOR) {
			return restrictedBrokersTag;
		}
	}
	
	/**
	 * @return {@link #directedBrokersTag}
	 */
	public int getDirectedBrokersTag() {
		synchronized (MONITOR) {
			return directedBrokersTag;
		}
	}
	
	/**
	 * @return {@link #restrictedBrokersUDF}
	 */
	public String getRestrictedBrokersUDF() {
		synchronized (MONITOR) {
			return restrictedBrokersUDF;
		}
	}
	
	/**
	 * @return {@link #directedBrokersUDF}
	 */
	public String getDirectedBrokersUDF() {
		synchronized (MONITOR) {
			return directedBrokersUDF;
		}
	}
	
	/**
	 * @return {@link #brokerDelimiter}
	 */
	public String getBrokerDelimiter() {
		synchronized (MONITOR) {
			return brokerDelimiter;
		}
	}
	
	/**
	 * @return {@link #assetTypeSMFColumn}
	 */
	public String getAssetTypeSMFColumn() {
		synchronized (MONITOR) {
			return assetTypeSMFColumn;
		}
	}

	/**
	 * @return {@link #managerCodeUDF}
	 */
	public String getManagerCodeUDF() {
		synchronized (MONITOR) {
			return managerCodeUDF;
		}
	}

	/**
	 * @return {@link #managerCodeTag}
	 */
	public int getManagerCodeTag() {
		synchronized (MONITOR) {
			return managerCodeTag;
		}
	}
	
	/**
	 * Loads the configuration properties and registers the configuration listener.
	 */
	private ConfigurationManager() {
		CLASS_NAME = this.getClass().getSimpleName();
		externalListeners = new ArrayList<ConfigurationChangeListener>();
		// Properties are loaded before the listener is registered, so the defaults are already
		// overwritten by the stored values before any save event can trigger a reload.
		loadProperties();
		registerListeners();
	}


	/**
	 * @return {@link IDestinationFilterPropertiesManager} 
	 * 			Get the instance by invoking {@link AbstractRestrictedListManager#getPropertiesManager()}.
	 */
	private IDestinationFilterPropertiesManager initDestinationFilter() {
		AbstractRestrictedListManager listManager = RestrictedListManagerFactory.getRestrictedListManager();
		return listManager.getPropertiesManager();
	}

	/**
	 * Load all the configuration properties nodes
	 */
	private void loadProperties() {
		String method = "loadProperties";
		
		try {
			IConfigManager configMgr = getConfigManager();
			Config globalConfigs = loadGlobalConfigs(configMgr, method);
			// With no Global Properties node, every field keeps its current value: the defaults at
			// startup, or the previous values on a reload.
			if (globalConfigs == null) {
				Log.warning(CLASS_NAME, method, "No configurations found associated with the path {0}", new Object[] {"/Broker Restrictions Utility/Global Properties"});
				return;
			}
			
			// Each reader overwrites fields in place. If one throws, the later readers are
			// skipped, but values set by earlier readers stay. Fields are never reset to defaults,
			// so a node removed from the configuration keeps its last loaded value.
			readGeneralProperties(globalConfigs);
			readAccountsUpdateProperties(globalConfigs);
			readClientSideValidatorProperties(globalConfigs);
			readBrokerRestrictionsUpdateProperties(globalConfigs);
			
		} catch (Throwable t) {
			// Catching Throwable means a config failure never stops the constructor or the reload
			// task. The manager then works with whatever values were already set.
			Log.error(CLASS_NAME, "loadProperties", "Loading properties error: {0}", t, 
					new Object[] { t.getMessage() });
		}
	}

	/**
	 * @param configMgr
	 * @param method
	 * @return {@link Config}
	 */
	private Config loadGlobalConfigs(IConfigManager configMgr, String method)  throws Throwable {
		// This path must match the one passed to addConfigListener, or saves will not trigger a
		// reload of this node.
		return configMgr.loadConfig(new ConfigPath("/Broker Restrictions Utility/Global Properties",
				"Global Properties"));
	}

	/**
	 * There are several configuration properties to read:
	 * - UpdateWaitTime
	 * - BrokerDelimiter
	 * 
	 * @param globalConfigs
	 *
	 */
	private void readGeneralProperties(Config globalConfigs) throws Throwable {
		String method = "loadGeneralProperties";

		try {
			// An absent node leaves the field at its current value.
			Config child = globalConfigs.getChild("UpdateWaitTime");	// key refers to the name of the config node to read from
			if (child != null) {	
				updateWaitTime = child.getDoubleValue();
			}
			child = globalConfigs.getChild("BrokerDelimiter");
			if (child != null) {
				brokerDelimiter = child.getStringValue();
			}

			Log.notice(CLASS_NAME, method, createGeneralPropertiesLog());
		} catch (Throwable t) {
			// The cause is wrapped with the section name so the single error logged by
			// loadProperties shows which section failed.
			throw new Throwable("Problem retrieving General properties", t);
		}
	}

	/**
	 * There are several configuration properties to read:
	 * - ManagerCodeUDF
	 * - ManagerCodeTag
	 * - StrategyUDF
	 * - StrategyTag
	 * 
	 * @param globalConfigs
	 *
	 */
	private void readAccountsUpdateProperties(Config globalConfigs) throws Throwable {
		String method = "loadAccountsUpdateProperties";

		try {
			Config child = globalConfigs.getChild("ManagerCodeUDF");	// key refers to the name of the config node to read from
			if (child != null) {	
				managerCodeUDF = child.getStringValue();
			}

			child = globalConfigs.getChild("ManagerCodeTag");
			if (child != null) {
				managerCodeTag = child.getIntValue();
			}
			child = globalConfigs.getChild("StrategyUDF");
			if (child != null) {
				accountStrategyUDF = child.getStringValue();
			}
			child = globalConfigs.getChild("StrategyTag");
			if (child != null) {
				accountStrategyTag = child.getIntValue();
			}

			Log.notice(CLASS_NAME, method, createAccountsUpdatePropertiesLog());
		} catch (Throwable t) {
			throw new Throwable("Problem retrieving accounts update properties", t);
		}
	}

	/**
	 * There are two configuration properties to read:
	 * - DataUploadWarningLevel
	 * - MissingDestinationConfigWarningLevel
	 * 
	 * @param globalConfigs
	 *
	 */
	private void readClientSideValidatorProperties(Config globalConfigs) throws Throwable {
		String method = "loadClientSideValidatorProperties";

		try {
			Config child = globalConfigs.getChild("DataUploadWarningLevel");	
			if (child != null) {
				dataUploadWarningLevel = child.getStringValue();
			}
			child = globalConfigs.getChild("MissingDestinationConfigWarningLevel");
			if (child != null) {
				missingBrokerCodeConfigWarningLevel = child.getStringValue();
			}

			Log.notice(CLASS_NAME, method, createClientSideValidatorPropertiesLog());
		} catch (Throwable t) {
			throw new Throwable("Problem retrieving client side validator properties", t);
		}
	}

	/**
	 * There are several configuration properties to read:
	 * - RestrictedBrokersTag
	 * - DirectedBrokersTag
	 * - RestrictedBroker
	 * - DirectedBroker
	 * - AssetTypeSMFColumn
	 * 
	 * @param globalConfigs
	 *
	 */
	private void readBrokerRestrictionsUpdateProperties(Config globalConfigs) throws Throwable {
		String method = "loadBrokerRestrictionsUpdateProperties";

		try {
			Config child = globalConfigs.getChild("RestrictedBrokersTag");	
			if (child != null) {
				restrictedBrokersTag = child.getIntValue();
			}
			child = globalConfigs.getChild("DirectedBrokersTag");
			if (child != null) {
				directedBrokersTag = child.getIntValue();
			}
			child = globalConfigs.getChild("RestrictedBroker");	
			if (child != null) {
				restrictedBrokersUDF = child.getStringValue();
			}
			child = globalConfigs.getChild("DirectedBroker");
			if (child != null) {
				directedBrokersUDF = child.getStringValue();
			}
			child = globalConfigs.getChild("AssetTypeSMFColumn");
			// Unlike the other string properties, an empty AssetTypeSMFColumn value is ignored, so
			// the column name is never blank.
			if (child != null && StringUtils.notNullOrEmpty(child.getStringValue())) {
				assetTypeSMFColumn = child.getStringValue();
			}
			
			Log.notice(CLASS_NAME, method, createBrokerRestrictionsUpdatePropertiesLog());
		} catch (Throwable t) {
			throw new Throwable("Problem retrieving Broker Restrictions Update properties", t);
		}
	}
	
	private void registerListeners() {
		try {
			IConfigManager configManager = getConfigManager();
			// The listener is an inner class, so it keeps this singleton reachable for as long as
			// the config manager holds it.
			configManager.addConfigListener(
					"/Broker Restrictions Utility/Global Properties", 
					new BrokerRestrictionsConfigurationListener());
		} catch (Throwable t) {
			Log.error(CLASS_NAME, "registerListener", "Problem registering listener(s): {0}", 
					t, new Object[] { t.getMessage() });
		}
	}
	
	private String createGeneralPropertiesLog() {
		StringBuilder buf = new StringBuilder("The General Properties: [");
		// With the defaults this produces "The General Properties: [Update Wait Time = 5.0 (sec);
		// Delimiter = ,]".
		buf.append("Update Wait Time = "); buf.append(updateWaitTime);
		buf.append(" (sec); ");
		buf.append("Delimiter = "); buf.append(brokerDelimiter);
		buf.append("]");
		return buf.toString();
	}

	private String createAccountsUpdatePropertiesLog() {
		StringBuilder buf = new StringBuilder("The Accounts Update Properties: [");
		buf.append("Manager Code UDF = "); buf.append(managerCodeUDF);
		buf.append("; ");
		buf.append("Manager Code Tag = "); buf.append(managerCodeTag);
		buf.append("; ");
		buf.append("Account Strategy UDF = "); buf.append(accountStrategyUDF);
		buf.append("; ");
		buf.append("Account Strategy Tag = "); buf.append(accountStrategyTag);
		
		buf.append("]");
		return buf.toString();
	}
	
	private String createClientSideValidatorPropertiesLog() {
		StringBuilder buf = new StringBuilder("The Client Side Validator Properties: [");
		buf.append("Data Update Warning Level = "); buf.append(dataUploadWarningLevel);
		buf.append("; ");
		buf.append("Missing Broker Code Warning Level = "); buf.append(missingBrokerCodeConfigWarningLevel);
		buf.append("]");
		return buf.toString();
	}
	
	private String createBrokerRestrictionsUpdatePropertiesLog() {
		StringBuilder buf = new StringBuilder("The Broker Restrictions Update Properties: [");
		buf.append("Restricted Brokers Tag = "); buf.append(restrictedBrokersTag); 
		buf.append("; ");
		buf.append("Directed Brokers Tag = "); buf.append(directedBrokersTag);
		buf.append("; ");
		buf.append("Restricted Brokers UDF = "); buf.append(restrictedBrokersUDF); 
		buf.append("; ");
		buf.append("Directed Brokers UDF = "); buf.append(directedBrokersUDF);
		buf.append("]");
		return buf.toString();
	}
	
	/**
	 * @return the configuration manager.
	 * @throws Throwable
	 */
	private IConfigManager getConfigManager() throws Throwable {
		return ConfigManagerFactory.getInstance().getConfigManager();
	}
    
	/**
	 * Notify all the listeners for changes
	 */
	private void broadcastConfigChangeEvent() {
		
		// Returns before copying the list when no listener is registered.
		if (externalListeners.isEmpty()) {
			return;
		}

		// get a local snapshot of the current listeners
		List<ConfigurationChangeListener> list = null;
		synchronized (MONITOR) {
			// Listeners are called on a copy. They may therefore register or unregister during a
			// callback without disturbing the iteration, and MONITOR is not held while they run.
			list = new LinkedList<ConfigurationChangeListener>(externalListeners);
		}

		//	then iterate over the local snapshot outside the synchronized block
		for (ConfigurationChangeListener listener : list) {
			// A listener that throws is logged and skipped, so the remaining listeners are still
			// notified.
			try {
				listener.onConfigsChange(); 
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "broadcastConfigChangeEvent", 
						"Error encountered by listener [{0}]: {1}", t, new Object[] { listener.getClass().getName(), t.getMessage() });
			}
		}
	}
	
}
