/*
 * Loads broker-restriction settings from a hierarchical config store into one shared
 * BrokerAvailabilitySettings object and keeps that object current. The singleton constructor
 * registers a config listener, then calls readConfig. readConfig loads the global properties and
 * the current user's severity settings and hands them to setter helpers. Each helper fills one
 * slice of the settings and falls back to a default when a node or value is null.
 * setOtherAvailabilitySettings derives lookup maps from the severity matrix, so it must run after
 * the matrix is built. Save, delete and rename events on the two child paths queue a new
 * readConfig on a single-thread executor, so reloads run one at a time off the event thread.
 */
package com.aldavio.library.brokerrestrictions.generic.config;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.ConfigListenerAdapter;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.library.brokerrestrictions.generic.DefaultBrokerAvailabilityManager;
import com.aldavio.library.brokerrestrictions.generic.DefaultBrokerAvailabilityManagerFactory;
import com.aldavio.library.brokerrestrictions.generic.beans.AssetType;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabityManagerSettings;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerKey;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerRestrictionSummaryDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.DestinationType;
import com.aldavio.library.brokerrestrictions.generic.beans.DisplayColor;
import com.aldavio.library.brokerrestrictions.generic.beans.Severity;
import com.aldavio.library.brokerrestrictions.generic.beans.SeveritySettings;
import com.aldavio.library.brokerrestrictions.generic.beans.ValidatorDialogColumn;
import com.aldavio.library.brokerrestrictions.generic.validator.ISeverityResolver;
import com.aldavio.library.util.Util;
import com.aldavio.rules.DefaultRestrictedListManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class BrokerAvailabilityConfigManager {

    /**
     * Source tag passed to every Log call in this class, including the ones made from the inner
     * listener.
     */
    private final String CLASS_NAME = getClass().getName();
    
    /**
     * Every setter writes into this object. readConfig also locks on it, so the object's identity
     * is the lock that serializes loads.
     */
    private BrokerAvailabilitySettings brokerAvailabilitySettings;
    private IConfigManager configManager;

    /**
     * Created on first use by getExecutorPool. Because the executor has one thread, queued reloads
     * run in submission order and never overlap one another.
     */
    private static volatile ExecutorService executorPool = null;
    
    /**
     * This catch only sees exceptions that escape readConfig's own fallback, or ones thrown while
     * getting the config manager or adding listeners. It resets the same slices readConfig's catch
     * does, then rebuilds the severity lookup maps. It does not call setValidatorDialogSettings.
     */
    private BrokerAvailabilityConfigManager() {
        try {
            // The settings object must exist before readConfig runs, because readConfig
            // synchronizes on it and every setter dereferences it.
            brokerAvailabilitySettings = new BrokerAvailabilitySettings();
            configManager = ConfigManagerFactory.getInstance().getConfigManager();
            ConfigListener listener = new BrokerAvailabilityConfigListener();
            // Without a config manager no listener is registered, so later edits to the config
            // never trigger a reload.
            if (configManager != null) {
                // The root path is registered too, but refreshData acts only on the two child
                // paths, so an event keyed on the root alone queues nothing.
                configManager.addConfigListener("/Broker Restrictions Utility", listener);
                configManager.addConfigListener("/Broker Restrictions Utility/Global Properties", listener);
                configManager.addConfigListener("/Broker Restrictions Utility/Severity Settings", listener);
            }
            readConfig();
        } catch (Exception e) {
            Log.error(CLASS_NAME, "BrokerAvailabilityConfigManager", "Error while reading configuration for BrokerAvailabilitySettings " + e.getMessage(), e);
            Log.info(CLASS_NAME, "BrokerAvailabilityConfigManager", "Loading defaults to config settings..");
            // setSeveritySettings(null) installs the default matrix, and
            // setOtherAvailabilitySettings then builds its maps from that matrix, so these two
            // calls must keep this order.
            setGlobalSettings(null);
            setSeveritySettings(null);
            setClientSideValidatorSettings(null);
            setOtherAvailabilitySettings();
            setServerSideValidatorSettings(null);
        }
    }

    /*Initialization on demand holder idiom*/
    private static class BrokerRestictionsConfigManagerSingletonHolder {
        /**
         * The JVM initializes this holder class on the first getInstance call, which builds the
         * manager exactly once and lazily.
         */
        private static final BrokerAvailabilityConfigManager instance = new BrokerAvailabilityConfigManager();
    }
    
    public static BrokerAvailabilityConfigManager getInstance() {
        return BrokerRestictionsConfigManagerSingletonHolder.instance;
    }

    /**
     * This locks the manager, not the settings object that readConfig holds, so it returns without
     * waiting for a reload in progress.
     */
    public synchronized BrokerAvailabilitySettings getBrokerAvailabilitySettings() {
		return brokerAvailabilitySettings;
	}

    /**
     * The whole load runs while holding the settings object's lock. This serializes the
     * constructor's load with any reload the listener queued in the meantime.
     */
    private void readConfig() throws Exception {
                                    
        synchronized (brokerAvailabilitySettings) {
            try {

                // Global properties are loaded as one shared instance. Severity settings are
                // loaded for the current user's id, so the severity matrix can differ per user.
                Config globalSettings = ConfigManagerFactory.getInstance().getConfigManager()
                .loadSingleInstanceConfig("/Broker Restrictions Utility/Global Properties");

            Config severitySettings = ConfigManagerFactory.getInstance().getConfigManager()
                    .loadEffectiveConfig(ZConnection.getInstance().getUserProfile().getUserId(),
                        "/Broker Restrictions Utility/Severity Settings");
            

                // Severity settings are set before setOtherAvailabilitySettings, further down,
                // derives its maps. setValidatorDialogSettings reads its two children without
                // presence checks. If one is missing it throws, and the catch below resets the
                // global and severity slices that were already set here to their defaults.
                setGlobalSettings(globalSettings);
                setSeveritySettings(severitySettings);
                setValidatorDialogSettings(severitySettings);
                setClientSideValidatorSettings(globalSettings);
                setServerSideValidatorSettings(globalSettings);
                
                // An empty matrix is only logged at debug level. No fallback is applied here, so
                // the derived lookup maps come out empty.
                if (CollectionUtils.isEmpty(brokerAvailabilitySettings.getSeveritySettingList())) {
                    Log.debug(CLASS_NAME, "readConfig",
                            "Issue in loading severity settings.SeveritySettings are found to be empty.");
            }
            } catch (Exception e) {
                Log.error(CLASS_NAME, "readConfig", "Exception occured in reading config "+e.getMessage());
                Log.debug(CLASS_NAME, "readConfig", e);
                Log.debug(CLASS_NAME, "readConfig", "Setting defaults....");
                    setGlobalSettings(null);
                    setSeveritySettings(null);
                    setClientSideValidatorSettings(null);
                setServerSideValidatorSettings(null);
            }
            // This runs after both the success path and the fallback path, so the lookup maps
            // always match the severity list that was just installed.
            setOtherAvailabilitySettings();
            logConfig();
        }
    }

    /**
     * Every line is logged under the "readConfig" method tag. The override passwords and the
     * destination password map are not among the logged values.
     */
    private void logConfig() {
        Log.info(CLASS_NAME, "readConfig", "BrokerAvailabilityManagerFactoryClass = " + brokerAvailabilitySettings.getBrokerAvailabilityManagerFactoryClass());
        Log.info(CLASS_NAME, "readConfig", "DefaultBrokerRestrictionManagerClass = " + brokerAvailabilitySettings.getDefaultBrokerRestrictionManagerClass());
        Log.info(CLASS_NAME, "readConfig", "BrokerAvailabityManagerSettings = " + StringUtils.join(brokerAvailabilitySettings.getManagerSettingList(),","));
        Log.info(CLASS_NAME, "readConfig", "DefaultSeverityName = " + brokerAvailabilitySettings.getDefaultSeverityName());
        Log.info(CLASS_NAME, "readConfig", "PasswordOverrideGroup = " + StringUtils.join(brokerAvailabilitySettings.getPasswordOverrideGroup(),","));
        Log.info(CLASS_NAME, "readConfig", "OverrideReasonRequiredForPasswordValidation = " + brokerAvailabilitySettings.isOverrideReasonRequiredForPasswordValidation());
        Log.info(CLASS_NAME, "readConfig", "SeveritySetting = " + StringUtils.join(brokerAvailabilitySettings.getSeveritySettingList(),","));
        Log.info(CLASS_NAME, "readConfig", "UnrestrictedBrokerDisplayColor = " + brokerAvailabilitySettings.getUnrestrictedBrokerDisplayColor());
        Log.info(CLASS_NAME, "readConfig", "ShowHard = " + brokerAvailabilitySettings.isShowHard());
        Log.info(CLASS_NAME, "readConfig", "BrokerRestrictionDataSource = " + brokerAvailabilitySettings.getBrokerRestrictionDataSource());
        Log.info(CLASS_NAME, "readConfig", "BrokerRestrictionView = " + brokerAvailabilitySettings.getBrokerRestrictionView());
        Log.info(CLASS_NAME, "readConfig", "BrokerRestrictionUDFColumns = " + brokerAvailabilitySettings.getBrokerRestrictionUDFColumns());
        Log.info(CLASS_NAME, "readConfig", "BrokerRestrictionTableColumns = " + brokerAvailabilitySettings.getBrokerRestrictionTableColumns());
        // Each detail is reflected on its own: the JDK's list classes can't be reflected into.
        List<String> summaryDetails = new ArrayList<String>();
        // The list can still be unset, because setClientSideValidatorSettings(null) writes
        // nothing.
        if (brokerAvailabilitySettings.getBrokerRestrictionSummaryDetail() != null) {
            for (BrokerRestrictionSummaryDetail detail : brokerAvailabilitySettings.getBrokerRestrictionSummaryDetail()) {
                summaryDetails.add(ToStringBuilder.reflectionToString(detail));
            }
        }
        Log.info(CLASS_NAME, "readConfig", "BrokerRestrictionSummaryDetail = " + summaryDetails);
        Log.info(CLASS_NAME, "readConfig", "BrokerDirectionUDF = " + brokerAvailabilitySettings.getBrokerDirectionUDF());
        Log.info(CLASS_NAME, "readConfig", "BrokerRestrictionUDF = " + brokerAvailabilitySettings.getBrokerRestrictionUDF());
        Log.info(CLASS_NAME, "readConfig", "DefaultSummaryTab = " + brokerAvailabilitySettings.getDefaultSummaryTab());
        Log.info(CLASS_NAME, "readConfig", "isAutoExpandTree = " + brokerAvailabilitySettings.isAutoExpandTree());
    }

    /**
     * Later rows overwrite earlier ones in every map. Rows without an indicator all share the ""
     * key, so only the last of them stays in the indicator maps. For example, rows Hard (priority
     * 1, indicator H) and None (priority 5, indicator N) give {Hard=1, None=5} and {H=1, N=5}.
     * Name keys are case-sensitive, but the unrestricted colour comes from the last row whose name
     * equals "None" in any case. If there is no such row, the colour is null.
     */
    private void setOtherAvailabilitySettings() {
        List<SeveritySettings> settingsList = brokerAvailabilitySettings.getSeveritySettingList();
        Map<String, Integer> severityNameToPriorityMap = new HashMap<String, Integer>();
        Map<String, Integer> indicatorToPriorityMap = new HashMap<String, Integer>();
        Map<String, Severity> indicatorTSeverityyMap = new HashMap<String, Severity>();
        Map<String, Severity> severityNameToSeverityMap = new HashMap<String, Severity>();
        DisplayColor unRestrictedBrokerColor = null;
        // Populate the severity and indicator lookup maps
        for (SeveritySettings setting : settingsList) {
            severityNameToPriorityMap.put(setting.getSeverity().getName(), setting.getPriority());
            severityNameToSeverityMap.put(setting.getSeverity().getName(), setting.getSeverity());
            indicatorToPriorityMap.put(setting.getSeverity().getIndicator(), setting.getPriority());
            indicatorTSeverityyMap.put(setting.getSeverity().getIndicator(), setting.getSeverity());
            if (setting.getSeverity().getName().equalsIgnoreCase("None")) {
                unRestrictedBrokerColor = setting.getSeverity().getDisplayColor();

            }
        }
        brokerAvailabilitySettings.setUnrestrictedBrokerDisplayColor(unRestrictedBrokerColor);
        brokerAvailabilitySettings.setSeverityNameToPriorityMap(severityNameToPriorityMap);
        brokerAvailabilitySettings.setSeverityNameToSeverityMap(severityNameToSeverityMap);
        brokerAvailabilitySettings.setIndicatorToPriorityMap(indicatorToPriorityMap);
        brokerAvailabilitySettings.setIndicatorToSeverityMap(indicatorTSeverityyMap);
        // The indicator is taken from the Severity found under the default severity name, and is
        // null when no matrix row has that name.
        Severity defaultSeverity = severityNameToSeverityMap.get(brokerAvailabilitySettings.getDefaultSeverityName());
        brokerAvailabilitySettings.setDefaultSeverityIndicator(defaultSeverity != null ? defaultSeverity.getIndicator() : null);
    }

    /**
     * With a null argument every child stays null, so each helper applies its own default. These
     * are the default factory and manager classes, an empty manager list, the group ALL, backward
     * compatibility on, no plugins, an empty password and an empty destination-password map.
     */
    private void setGlobalSettings(Config globalSettings) {
        Config factoryImpl = null;
        Config defaultBrokerAvailabilityManager = null;
        Config assetTypeManagerMap = null;
        Config groupConfig = null;
        Config allowBCConfig = null;
        Config pluginConfig = null;
        Config passwordConfig = null;
        Config destinationPasswordConfig = null;
        
        if( globalSettings != null ) {
            factoryImpl = globalSettings.getChild("Broker Availability Manager Factory Class");
            defaultBrokerAvailabilityManager = globalSettings.getChild("Default Broker Availability Manager Class");
            assetTypeManagerMap = globalSettings.getChild("AssetType to Broker Availability Manager Map");
            groupConfig = globalSettings.getChild("Password Override Group");
            allowBCConfig = globalSettings.getChild("Allow Backward Compatability");
            pluginConfig = globalSettings.getChild("Apply Colors to Order Routing Panels");
            passwordConfig = globalSettings.getChild("Override Password");
            destinationPasswordConfig = globalSettings.getChild("Override Password for Destination");
        }
        
        setFactoryImplClass(factoryImpl);
        setDefaultManagerClass(defaultBrokerAvailabilityManager);
        setAssetTypeToManager(assetTypeManagerMap);
        setPasswordGroup(groupConfig);
        setAllowBackwardCompatanility(allowBCConfig);
        setPlugins(pluginConfig);
        setPassword(passwordConfig);
        setDestinationPassword(destinationPasswordConfig);
    }
    
    /**
     * When the option is absent, backward compatibility defaults to true and the
     * custom-implementation flag to false. When it is present, the value is cast straight to
     * Boolean, so any other type throws into readConfig's catch.
     */
    private void setAllowBackwardCompatanility(Config allowBCConfig) {
        if( allowBCConfig == null || allowBCConfig.getValue() == null ) {
            brokerAvailabilitySettings.setAllowBackwardCompatability(true);
            brokerAvailabilitySettings.setRestrictedListManagerCustomImplFound(false);
        } else {
            Boolean allowBC = (Boolean)allowBCConfig.getValue();
            brokerAvailabilitySettings.setAllowBackwardCompatability(allowBC);
            final String RESTRICTEDLISTMANAGER_PROP = "RESTRICTEDLISTMANAGER_CLASS";
            final String FX_RESTRICTEDLISTMANAGER_PROP = "FX_RESTRICTEDLISTMANAGER_CLASS";
            String restrictedListManagerClassName = PropertyFile.getInstance().getProperty(RESTRICTEDLISTMANAGER_PROP);
            PropertyFile.getInstance().getProperty(FX_RESTRICTEDLISTMANAGER_PROP);
            // The flag is true only when RESTRICTEDLISTMANAGER_CLASS names a class other than
            // DefaultRestrictedListManager. The comparison ignores case, and an empty or missing
            // property counts as no custom class.
            if (StringUtils.isNotEmpty(restrictedListManagerClassName)) {
                if (restrictedListManagerClassName.equalsIgnoreCase(DefaultRestrictedListManager.class.getName())) {
                    brokerAvailabilitySettings.setRestrictedListManagerCustomImplFound(false);
                } else {
                    brokerAvailabilitySettings.setRestrictedListManagerCustomImplFound(true);
                }
            } else {
                brokerAvailabilitySettings.setRestrictedListManagerCustomImplFound(false);
            }
            
        }
    }
    
    /**
     * An absent node or value becomes the empty string. Otherwise the string is read through the
     * config's own string accessor, not through getValue.
     */
    private void setPassword(Config passwordConfig) {
        if( passwordConfig == null || passwordConfig.getValue() == null ) {
            brokerAvailabilitySettings.setOverridePassword("");
        } else {
            String password = passwordConfig.getObfuscatedString();
            brokerAvailabilitySettings.setOverridePassword(password);
        }
    }
    
    /**
     * Only a List value is accepted. A single String or any other type gives an empty set, unlike
     * setPasswordGroup, which splits strings. Copying into a HashSet drops duplicate plugin names.
     */
    @SuppressWarnings("unchecked")
    private void setPlugins(Config pluginConfig) {
        if( pluginConfig == null || pluginConfig.getValue() == null ) {
            brokerAvailabilitySettings.setPluginsEllgibleForColors(new HashSet<String>());
        } else {
            Object plugins = pluginConfig.getValue();
            if( plugins instanceof List ) {
                brokerAvailabilitySettings.setPluginsEllgibleForColors(new HashSet<String>((List<String>)plugins));
            } else {
                brokerAvailabilitySettings.setPluginsEllgibleForColors(new HashSet<String>());
            }
        }
    }
    
    /**
     * An absent value means the single group ALL, while an unsupported value type gives an empty
     * list, meaning no group at all. A List value is stored as the same instance.
     */
    @SuppressWarnings("unchecked")
    private void setPasswordGroup( Config groupConfig ) {
        if( groupConfig == null || groupConfig.getValue() == null ) {
            List<String> groups = new ArrayList<String>();
            groups.add("ALL");
            brokerAvailabilitySettings.setPasswordOverrideGroup(groups);
        } else {
            Object passwordGroup = groupConfig.getValue();
            if (passwordGroup instanceof List) {
                brokerAvailabilitySettings.setPasswordOverrideGroup((List<String>)passwordGroup);
            } else if (passwordGroup instanceof String) {
                String passwordGroupString = (String)groupConfig.getValue();
                List<String> passwordGroupList = new ArrayList<String>();
                // For example, "Traders,Desk A" gives [Traders, Desk A]. Pieces are not trimmed,
                // so "A, B" yields " B", and a limit of 0 drops trailing empties, so "A,B," gives
                // [A, B]. A string without a comma is stored whole, and "" becomes [""].
                if (passwordGroupString.contains(",")) {
                    passwordGroupList.addAll(Arrays.asList(passwordGroupString.split(",", 0)));
                } else {
                    passwordGroupList.add(passwordGroupString);
                }
                brokerAvailabilitySettings.setPasswordOverrideGroup(passwordGroupList);
            } else {
                brokerAvailabilitySettings.setPasswordOverrideGroup(new ArrayList<String>());
            }
        }
    }
    
    /**
     * The new map is installed once it is filled, and an early return still replaces the previous
     * map with an empty one. A row whose type matches none of the three labels is keyed with a null
     * type. When a destination and type repeat, the later row wins.
     */
    private void setDestinationPassword(Config destinationPasswordConfig) {
        Map<BrokerKey, String> destinationPasswordMap = new HashMap<BrokerKey, String>();
        if (destinationPasswordConfig == null || destinationPasswordConfig.getValue() == null) {
            brokerAvailabilitySettings.setDestinationPasswordMap(destinationPasswordMap);
            return;
        } else {
            // A value that is not a Config skips the loop, so the empty map is installed at the
            // end of the method.
            if( destinationPasswordConfig.getValue() instanceof Config ) {
                Config destinationPassword = (Config)destinationPasswordConfig.getValue();
                if( CollectionUtils.isEmpty(destinationPassword.getChildren()) ) {
                    brokerAvailabilitySettings.setDestinationPasswordMap(destinationPasswordMap);
                    return;
                }
                for( Config tableRow : destinationPassword.getChildren() ) {
                    String destinationType = (String)tableRow.getChild("Destination Type").getValue();
                    String destination = (String)tableRow.getChild("Destination").getValue();
                    String password = tableRow.getChild("Passcode").getObfuscatedString();
                    DestinationType type = null;
                    // The labels are matched exactly and with case, and the three checks are
                    // independent, so at most one of them matches.
                    if ("Specific".equals(destinationType)) {
                        type = DestinationType.SPECIFIC;
                    }
                    if ("Destination Algo".equals(destinationType)) {
                        type = DestinationType.DESTINATION_ALGO;
                    }
                    if ("Broker Algo".equals(destinationType)) {
                        type = DestinationType.ATDL_BROKER_ALGO;
                    }
                    BrokerKey brokerKey = new BrokerKey(destination, type);
                    destinationPasswordMap.put(brokerKey, password);
                    //encrypted password can be used for either Broker Destination algo or popup algo destination type.
                    if (type == DestinationType.ATDL_BROKER_ALGO) {
                        // One Broker Algo row for destination X therefore produces two entries:
                        // (X, ATDL_BROKER_ALGO) and (X, ATDL_POPUP_ALGO), both mapped to the same
                        // password.
                        destinationPasswordMap.put(new BrokerKey(destination, DestinationType.ATDL_POPUP_ALGO), password);
                    }
                }
            }
        }
        brokerAvailabilitySettings.setDestinationPasswordMap(destinationPasswordMap);
    }
    
    /**
     * A missing class name is logged as an error and replaced by DefaultBrokerAvailabilityManager.
     * A present value is cast to String and is not checked to be a loadable class.
     */
    private void setDefaultManagerClass(Config defaultManagerConfig ) {
        if( defaultManagerConfig == null || defaultManagerConfig.getValue() == null ) {
            Log.error(CLASS_NAME, "setDefaultManagerClass", "Default BrokerAvailabilityManager is found to be empty in config. Defaulting to = " + DefaultBrokerAvailabilityManager.class.getName());
            brokerAvailabilitySettings.setDefaultBrokerRestrictionManagerClass(DefaultBrokerAvailabilityManager.class.getName());
        } else {
            brokerAvailabilitySettings.setDefaultBrokerRestrictionManagerClass((String)defaultManagerConfig.getValue());
        }
    }

    /**
     * A null config writes nothing, so every field in this slice keeps its previous value. The
     * data source and view children are read directly, so they must exist. The UDF children go
     * through the tolerant helpers and become "" or an empty list when missing.
     */
    private void setClientSideValidatorSettings(Config brokerAvailabilityConfig) {
        if (brokerAvailabilityConfig != null) {
            
            String brokerRestrictionDataSource = (String) brokerAvailabilityConfig.getChild(
                    "Broker Restriction Data Source Class Name").getValue();
            brokerAvailabilitySettings.setBrokerRestrictionDataSource(brokerRestrictionDataSource);
            
            String brokerRestrictionView = (String) brokerAvailabilityConfig.getChild(
                    "Broker Restriction View Class Name").getValue();
            brokerAvailabilitySettings.setBrokerRestrictionView(brokerRestrictionView);
            
            
            String brokerRestrictionUDF = getChildConfigValueAsString(brokerAvailabilityConfig, "Broker Restriction Detail UDF");
            brokerAvailabilitySettings.setBrokerRestrictionDetailUDF(brokerRestrictionUDF);
            
            String brokerDirectionnUDF = getChildConfigValueAsString(brokerAvailabilityConfig, "Broker Direction Detail UDF");
            brokerAvailabilitySettings.setBrokerDirectionDetailUDF(brokerDirectionnUDF);
            
            List<String> brokerRestrictionUDFColumns = getChildConfigValueAsList(brokerAvailabilityConfig, "Columns in Broker Restriction Detail UDF");
            brokerAvailabilitySettings.setBrokerRestrictionUDFColumns(brokerRestrictionUDFColumns);
            Config brokerRestrictionColumn = brokerAvailabilityConfig.getChild("Broker Restriction Columns");
            if (brokerRestrictionColumn != null && brokerRestrictionColumn.getValue() != null) {
                Config rows = (Config) brokerRestrictionColumn.getValue();
                // A LinkedHashMap keeps table rows in config order. If a column name repeats, the
                // later row's resolver replaces the earlier one, but the column keeps its first
                // position.
                Map<String, ValidatorDialogColumn> columnResolverMap = new LinkedHashMap<String, ValidatorDialogColumn>();
                for( Config tableRow : rows.getChildren() ) {
                    String column = getChildConfigValueAsString(tableRow,"Column Name");
                    String resolverClass = getChildConfigValueAsString(tableRow,"Column Resolver Class Name");
                    String argument = getChildConfigValueAsString(tableRow,"Argument");
                    ValidatorDialogColumn dialogColumn = new ValidatorDialogColumn(column,resolverClass,argument);
                    columnResolverMap.put(column, dialogColumn);
                }
                // This map is installed only when the node has a value. Otherwise the previous
                // column map stays.
                brokerAvailabilitySettings.setBrokerRestrictionTableColumns(columnResolverMap);
            }

            Config brokerRestrictionTableDetails = brokerAvailabilityConfig.getChild("Details of Summary Table");
            // Summary details, unlike table columns, are always replaced: with an empty list when
            // the node or its value is missing.
            List<BrokerRestrictionSummaryDetail> details = new LinkedList<BrokerRestrictionSummaryDetail>();
            if (brokerRestrictionTableDetails != null && brokerRestrictionTableDetails.getValue() != null) {
                Config rows = (Config) brokerRestrictionTableDetails.getValue();
                for (Config tableRow : rows.getChildren()) {
                    BrokerRestrictionSummaryDetail detail = new BrokerRestrictionSummaryDetail();
                    String tab = getChildConfigValueAsString(tableRow, "Summary Section Tab Name");

                    List<String> groupingList = getChildConfigValueAsList(tableRow,
                            "List of Columns for grouping Summary Tab");
                    List<String> levelOneList = getChildConfigValueAsList(tableRow,
                            "List of Level One Columns");
                    List<String> levelTwoList = getChildConfigValueAsList(tableRow,
                            "List of Level Two Columns");

                    detail.setName(tab);
                    detail.setGroupingList(groupingList);
                    detail.setLevelOneColumns(levelOneList);
                    detail.setLevelTwoColumns(levelTwoList);
                    details.add(detail);
                }
            }
            brokerAvailabilitySettings.setBrokerRestrictionSummaryDetail(details);
        }
    }
        
    
    
    /**
     * The server-side flag changes only when the child exists. If the child is removed, the flag
     * keeps the value it already had.
     */
    private void setServerSideValidatorSettings(Config globalSettings) {
        if( globalSettings != null ){
            // ServerSide Validation 
            Config enableServerSideValidationConfig = globalSettings.getChild("Enable Server Side Validation");
            if (enableServerSideValidationConfig != null){
                boolean enableServerSideValidation = enableServerSideValidationConfig.getBooleanValue();
                brokerAvailabilitySettings.setServerSideValidation(enableServerSideValidation);
            }
        }
    }

    /**
     * Never returns null. A null config, a missing child, a null value or a non-String value all
     * give "". For example, a List value here also becomes "".
     */
    private String getChildConfigValueAsString(Config config, String key) {
        if (config != null && config.getChild(key) != null) {
            Object resObj = config.getChild(key).getValue();
            if (resObj != null && resObj instanceof String) {
                return (String) resObj;
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Never returns null. A String value becomes a one-element list. A List value is returned as
     * the same instance, with its elements unchecked. Anything else gives a new empty list.
     */
    @SuppressWarnings("unchecked")
    private List<String> getChildConfigValueAsList(Config tableRow, String key) {
        if (tableRow != null && tableRow.getChild(key) != null) {
            Object resObj = tableRow.getChild(key).getValue();
            List<String> result = new ArrayList<String>();
            if (resObj != null && resObj instanceof String) {
                result.add(resObj.toString());
                return result;
            }
            if (resObj != null && resObj instanceof List) {
                return (List<String>) resObj;
            }
            return result;
        }
        return new ArrayList<String>();
    }

    /**
     * A missing class name is logged as an error and replaced by
     * DefaultBrokerAvailabilityManagerFactory. A present value is cast to String as is.
     */
    private void setFactoryImplClass( Config factoryImpl ) {
        if( factoryImpl == null || factoryImpl.getValue() == null ) {
            Log.error(CLASS_NAME, "setFactoryImplClass", "BrokerAvailabilityManagerFactory is found to be empty in config. Defaulting to = " + DefaultBrokerAvailabilityManagerFactory.class.getName());
            brokerAvailabilitySettings.setBrokerRestrictionManagerFactoryClass(DefaultBrokerAvailabilityManagerFactory.class.getName());
        } else {
            brokerAvailabilitySettings.setBrokerRestrictionManagerFactoryClass((String)factoryImpl.getValue());
        }
    }
    
    /**
     * An absent node or a table with no rows installs an empty list. A value that is not a Config
     * installs nothing, so the previous list stays. Each row's AssetType and Manager children are
     * read directly, so both must exist.
     */
    private void setAssetTypeToManager(Config assetTypeManagerMap) {
        List<BrokerAvailabityManagerSettings> managerSettings = new ArrayList<BrokerAvailabityManagerSettings>();
        if( assetTypeManagerMap == null || assetTypeManagerMap.getValue() == null ) {
            brokerAvailabilitySettings.setManagerSettingList(managerSettings);
        } else {
            if( assetTypeManagerMap.getValue() instanceof Config ) {
                Config assetManager = (Config)assetTypeManagerMap.getValue();
                if( CollectionUtils.isEmpty(assetManager.getChildren()) ) {
                    brokerAvailabilitySettings.setManagerSettingList(managerSettings);
                    return;
                }
                for( Config tableRow : assetManager.getChildren() ) {
                    BrokerAvailabityManagerSettings entry = new BrokerAvailabityManagerSettings();
                    String assetTypeValue = (String)tableRow.getChild("AssetType").getValue();
                    String managerClass = (String)tableRow.getChild("Manager").getValue();
                    // An asset type label that matches no enum constant is stored as a null
                    // AssetType, not skipped.
                    entry.setAssetType(getEnumAssetType(assetTypeValue));
                    entry.setBrokerRestrictionManagerClass(managerClass);
                    managerSettings.add(entry);
                }
                brokerAvailabilitySettings.setManagerSettingList(managerSettings);
            }
        }
    }

    /**
     * Matches the label exactly, with case, against each constant's toString. Returns null for no
     * match and for a null label.
     */
    private AssetType getEnumAssetType( String assetTypeValue ) {
        for( AssetType type : AssetType.values() ) {
            if( type.toString().equals(assetTypeValue) ) {
                return type;
            }
        }
        return null;
    }
    
    /**
     * With null input the defaults are Show Hard off, default severity "Hard", no override reason
     * needed, and the default matrix from BrokerAvailabilityConfigUtil.
     */
    private void setSeveritySettings(Config severitySettings) {
        Config showHardConfig = null;
        Config defaultSeverityConfig = null;
        Config passwordOnOverrideConfig = null;
        Config severityMatrix = null;
        if (severitySettings != null) {
            showHardConfig = severitySettings.getChild("Show Hard");
            defaultSeverityConfig = severitySettings.getChild("Default Severity");
            passwordOnOverrideConfig = severitySettings.getChild("Show Override reason on Password?");
            severityMatrix = severitySettings.getChild("Severity Matrix");
        }
        setShowHard(showHardConfig);
        setDefaultSeverity(defaultSeverityConfig);
        setPasswordOnOverride(passwordOnOverrideConfig);
        setSeverityMatrix(severityMatrix);
    }
    
    /**
     * Both children are read without presence checks. This method is called only from readConfig's
     * success path, never from a fallback.
     */
    private void setValidatorDialogSettings(Config severitySettings) {
        boolean autoExpandTree = severitySettings.getChild("Auto Expand Tree").getBooleanValue();
        brokerAvailabilitySettings.setAutoExpandTree(autoExpandTree);
        String defaultTab = severitySettings.getChild("Default Tab Selected in Summary Table").getStringValue();
        brokerAvailabilitySettings.setDefaultSummaryTab(defaultTab);
    }
    
    private void setPasswordOnOverride(Config passwordOnOverrideConfig) {
        if( passwordOnOverrideConfig == null || passwordOnOverrideConfig.getValue() == null ) {
            brokerAvailabilitySettings.setOverrideReasonRequiredForPasswordValidation(false);
        } else {
            // getBooleanValue is used here, while setShowHard casts getValue. So the two options
            // may accept different stored forms.
            Boolean isPassordOnOverride = passwordOnOverrideConfig.getBooleanValue();
            brokerAvailabilitySettings.setOverrideReasonRequiredForPasswordValidation(isPassordOnOverride);
        }
    }

    /**
     * The name is matched later against the matrix rows in setOtherAvailabilitySettings. If no row
     * has it, the default indicator becomes null.
     */
    private void setDefaultSeverity( Config defaultSeverityConfig ) {
        if( defaultSeverityConfig == null || defaultSeverityConfig.getValue() == null ) {
            brokerAvailabilitySettings.setDefaultSeverityName("Hard");
        } else {
            String defaultSeverity = (String)defaultSeverityConfig.getValue();
            brokerAvailabilitySettings.setDefaultSeverityName(defaultSeverity);
        }
    }
    
    private void setShowHard( Config showHardConfig ) {
        if( showHardConfig == null || showHardConfig.getValue() == null ) {
            brokerAvailabilitySettings.setShowHard(false);
        } else {
            // A non-Boolean value throws ClassCastException, which reaches readConfig's catch.
            Boolean showHard = (Boolean)showHardConfig.getValue();
            brokerAvailabilitySettings.setShowHard(showHard);
        }
    }

    /**
     * Severity, Priority, Apply Colors, both colours and Resolver Class are read without presence
     * checks, so each row needs them. Indicator and Optional Message default to "". A resolver is
     * created anew for each row on every reload.
     */
    private void setSeverityMatrix(Config severityMatrix) {
        Config severityMatrixValue = null;

        List<SeveritySettings> severitySettingsList = new ArrayList<SeveritySettings>();

        if (severityMatrix == null || severityMatrix.getValue() == null) {
            severityMatrixValue = BrokerAvailabilityConfigUtil.createDefaultSeverityMatrixConfig();
        } else {
            severityMatrixValue = (Config) severityMatrix.getValue();
        }
        for (Config tableRow : severityMatrixValue.getChildren()) {
            String severityString = (String) tableRow.getChild("Severity").getValue();
            Integer priority = (Integer) tableRow.getChild("Priority").getValue();
                String severityIndicator = "";
                if (tableRow.getChild("Indicator") != null
                        && tableRow.getChild("Indicator").getValue() != null) {
                    // The indicator is upper-cased, so "s" is stored as "S". The indicator lookup
                    // maps are therefore keyed in upper case.
                    severityIndicator = ((String) tableRow.getChild("Indicator").getValue())
                            .toUpperCase();
                }           
            Boolean applyColors = tableRow.getChild("Apply Colors").getBooleanValue();
            Color foreGroundColor = (Color) tableRow.getChild("Foreground Color").getValue();
            Color backGroundColor = (Color) tableRow.getChild("Background Color").getValue();
            String resolverClass = (String) tableRow.getChild("Resolver Class").getValue();
            String optionalMessage = "";
            if (tableRow.getChild("Optional Message") != null
                    && tableRow.getChild("Optional Message").getValue() != null) {
                optionalMessage = (String) tableRow.getChild("Optional Message").getValue();
            }
            Severity severity = new Severity(severityString,severityIndicator);
            ISeverityResolver resolver = getResolver(resolverClass);
            SeveritySettings severitySetting = new SeveritySettings();
            // A display colour is attached only when the row applies colours. Otherwise the
            // Severity keeps whatever colour its constructor set.
            if( applyColors ) {
                DisplayColor color = new DisplayColor(foreGroundColor,backGroundColor);
                severity.setDispayColor(color);
            }
            severitySetting.setPriority(priority);
            severitySetting.setApplyColors(applyColors);
            severitySetting.setRestrictionResolver(resolver);
            severitySetting.setOptionalInfo(optionalMessage);
            severitySetting.setSeverity(severity);
            severitySettingsList.add(severitySetting);
        }
        brokerAvailabilitySettings.setSeveritySettingList(severitySettingsList);
    }

    
    /**
     * Instantiates the class reflectively through its no-argument constructor. A null name, an
     * unknown class, a failing constructor or a type that is not ISeverityResolver is logged and
     * gives null, so that severity row gets no resolver.
     */
    private ISeverityResolver getResolver(String resolverClass) {
        try {
            Class<?> resolverType = Class.forName(resolverClass);
            return (ISeverityResolver) resolverType.newInstance();
        } catch (Exception e) {
            Log.error(CLASS_NAME, "getResolver", resolverClass+ "Unable to instantiate : " + resolverClass + ". Exception : " + e.getMessage());
        }
        return null;

    }
    
    /**
     * Creates the executor on the first reload request and reuses it afterwards.
     */
    private static ExecutorService getExecutorPool() {
        if (executorPool == null) {
            executorPool = Executors.newSingleThreadExecutor();
        }
        return executorPool;
    }

    /**
     * Replaces the object that later loads lock on and write into. Callers still holding the old
     * object do not see later reloads.
     */
    public void setBrokerAvailabilitySettings(BrokerAvailabilitySettings brokerAvailabilitySettings) {
        this.brokerAvailabilitySettings = brokerAvailabilitySettings;
    }
    
    
    /**
     * A non-static inner class, so each reload it queues runs readConfig on the enclosing manager.
     */
    private class BrokerAvailabilityConfigListener extends ConfigListenerAdapter {

        private static final long serialVersionUID = 1L;

        public BrokerAvailabilityConfigListener() {
            super();
        }

        @Override
        public void configDeleted(DeleteConfigEvent deleteEvent) {
            // Each deleted config is checked on its own key, so one event that touches both child
            // paths queues two reloads.
            Set<Config> configs = deleteEvent.getConfigs();

            for (Config config : configs) {
                String configKey = config.getKey();
                refreshData(configKey);
            }
        }
        
        /**
         * Only an exact match on one of the two child paths queues a reload. The reload runs on
         * the executor, and any exception is logged together with the path.
         */
        private void refreshData(final String configPath) {
            if ("/Broker Restrictions Utility/Global Properties".equals(configPath)
                    || "/Broker Restrictions Utility/Severity Settings".equals(configPath)) {
                Log.debug(CLASS_NAME, "refreshData", "Reloading/loading the EO Data for config path: "
                        + configPath);
                getExecutorPool().execute(new Runnable() {
                    public void run() {
                        try {
                            readConfig();
                        } catch (Exception e) {
                            Log.error(CLASS_NAME, "refreshData", "Error while refreshing data for config "
                                    + configPath, e);
                        }
                    }
                });
            }
        }
        
        @Override
        public void configRenamed(RenameConfigEvent renameEvent) {
            ConfigPath oldPath = renameEvent.getOldPath();
            ConfigPath newPath = renameEvent.getNewPath();

            // A rename whose description path changes returns early. Otherwise the refresh is
            // keyed on the old description path, which still has to equal one of the two child
            // paths.
            if (!Util.equals(oldPath.getConfigDescriptionPath(), newPath.getConfigDescriptionPath())) {
                return;
            }
            refreshData(oldPath.getConfigDescriptionPath());
        }

        /**
         * On save, reloads the settings for the saved config paths
         */
        @Override
        public void configSaved(SaveConfigEvent saveEvent) {
            // Each saved config's key is passed to refreshData, so saving both severity and global
            // settings together queues two loads in a row.
            Set<Config> configs = saveEvent.getConfigs();
            for (Config config : configs) {
                String configKey = config.getKey();
                refreshData(configKey);
            }
        }
    }

}
