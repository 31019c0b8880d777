/*
 * Keeps the field-to-source settings from the configuration store in memory as one process-wide
 * instance. It holds them both as a FieldValueConfig and as per-field lists of value providers.
 * Creating the instance gets the config manager, registers a listener on DESTINATION and does a
 * first load; after that, every listener event triggers a full reload. Each load builds both
 * structures in local variables and assigns them to the volatile fields only at the end. Readers
 * therefore see either the previous result or the complete new one.
 */
package com.aldavio.fieldvalue.config;

import static com.aldavio.fieldvalue.config.FieldValueConfigConstants.DESTINATION;

import com.indigo.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;
import com.aldavio.fieldvalue.BSSFieldValueProvider;
import com.aldavio.fieldvalue.FieldValueConstants.FieldSource;
import com.aldavio.fieldvalue.IFieldValueProvider;
import com.aldavio.fieldvalue.QuoteFieldValueProvider;
import com.aldavio.fieldvalue.SMFFieldValueProvider;
import com.aldavio.fieldvalue.config.FieldValueConfigConstants.ChildTableConstants;
import com.aldavio.fieldvalue.config.FieldValueConfigConstants.ParentTableConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldValueConfigManager {

    /**
     * This field is volatile so that the double-checked locking in getInstance cannot give another
     * thread a reference before the constructor has finished.
     */
    private static volatile FieldValueConfigManager singleton = null;
    private IConfigManager configManager;
    private ConfigListener configListener;
    private static final String CLASS_NAME = FieldValueConfigManager.class.getSimpleName();
    private volatile FieldValueConfig fieldValueConfig;
    /**
     * Starts as an empty map rather than null, so getProviderMap can wrap it before any load
     * succeeds.
     */
    private volatile Map<String, List<IFieldValueProvider>> providerMap = new HashMap<String, List<IFieldValueProvider>>();

    public static FieldValueConfigManager getInstance(){
        if (singleton == null) {
            synchronized (FieldValueConfigManager.class) {
                if (singleton == null) {
                    singleton = new FieldValueConfigManager();
                }
            }
        }
        return singleton;
    }

    private FieldValueConfigManager(){
        init();
    }

    /**
     * The listener needs configManager, so the steps must run in this order. If either of the
     * first two steps throws, the rest is skipped. The instance is then left with no listener, a
     * null fieldValueConfig and an empty provider map.
     */
    private void init() {
        try {
            loadConfigManager();
            registerConfigListner();
            loadConfig();
        } catch (Exception e) {
            Log.error(CLASS_NAME, "init", "Problem in init().", e);
        }
    }

    private void loadConfigManager() throws Exception {
        configManager = ConfigManagerFactory.getInstance().getConfigManager();
    }

    private void registerConfigListner() throws Exception {
        configListener = new DefaultColumnConfigListner();
        configManager.addConfigListener(DESTINATION, configListener);
    }
    
    /**
     * Rebuilds everything from scratch. If there is no config, more than one config, or any
     * exception, nothing is assigned and the previously published results stay in use.
     */
    private void loadConfig() {
        try {
            Set<Config> loadedConfig = null;
            loadedConfig = ConfigManagerFactory.getInstance().getConfigManager().loadConfigs(DESTINATION);
            if (null == loadedConfig || loadedConfig.isEmpty()) {
                Log.notice(CLASS_NAME, "loadUserConfig()", "No configuration loaded.");
                return;
            } else if (loadedConfig.size() > 1) {
                Log.notice(CLASS_NAME, "loadUserConfig()", "More then one configs found");
                return;
            }
            FieldValueConfig fieldValueConfig = new FieldValueConfig();
            Map<String, List<IFieldValueProvider>> providerMap = new HashMap<String, List<IFieldValueProvider>>();
            // Expected shape: the single config has a FIELD_VALUE_PROVIDER child whose value is a
            // table. Each of its rows has a FIELD string child and a SOURCE child whose value is
            // another table. That table's rows hold SOURCE_COMBO and SOURCE_COLUMN.
            Config defaultColumnConfigControl = loadedConfig.iterator().next().getChild(ParentTableConstants.KEY.getKey());
            if (defaultColumnConfigControl != null) {
                Config defaultColumnConfigTable = (Config) defaultColumnConfigControl.getValue();
                if (defaultColumnConfigTable != null) {

                    List<Config> defaultColumnConfigTableRows = defaultColumnConfigTable.getChildren();
                    if (defaultColumnConfigTableRows != null && !defaultColumnConfigTableRows.isEmpty()) {
                        for (Config defaultColumnConfigTableRow : defaultColumnConfigTableRows) {
                            Config fieldConfig = defaultColumnConfigTableRow.getChild(ParentTableConstants.STRING_FIELD.getKey());
                            // A row with no FIELD child throws here. The outer catch then abandons
                            // the whole reload instead of skipping just that row.
                            String fieldValue = fieldConfig.getStringValue();
                            Config sourceConfigControl = defaultColumnConfigTableRow.getChild(ChildTableConstants.KEY.getKey());
                            if (sourceConfigControl != null) {
                                Config sourceConfigTable = (Config) sourceConfigControl.getValue();
                                List<Config> sourceConfigTableRows = sourceConfigTable.getChildren();
                                // Rows are handled in table order, so for each field both
                                // structures keep the sources in the order they are listed.
                                for (Config sourceConfigTableRow : sourceConfigTableRows) {
                                    Config sourceConfig = sourceConfigTableRow.getChild(ChildTableConstants.COMBO_SOURCE.getKey());
                                    Config sourceColumnConfig = sourceConfigTableRow.getChild(ChildTableConstants.COLUMN_SOURCE.getKey());
                                    FieldSource sourceValue = null;
                                    // The stored name is upper-cased before matching, so "smf"
                                    // becomes SMF. A name with no matching constant makes valueOf
                                    // throw, and the whole reload is abandoned.
                                    sourceValue = FieldSource.valueOf(sourceConfig.getStringValue().toUpperCase());
                                    String columnValue = sourceColumnConfig.getStringValue();
                                    fieldValueConfig.addValue(fieldValue, sourceValue, columnValue);
                                    addvalue(fieldValue, sourceValue, columnValue, providerMap);
                                }
                            }
                        }
                    }
                }
            }
            
            Log.notice(CLASS_NAME, "loadConfig()", "Loaded Config: " + fieldValueConfig);
            this.fieldValueConfig = fieldValueConfig;
            this.providerMap = providerMap;
        } catch (Exception e) {
            Log.error(CLASS_NAME, "loadConfig", "ERROR while loading configuration for user.", e);
        }
    }
    
    /**
     * Adds to the map being built, not to the published one. The field's list is created before
     * the switch runs. So a source with no matching case still leaves the field in the map, with
     * whatever list it already had, possibly an empty one.
     */
    private void addvalue(String fieldName,FieldSource fieldSource, String columnValue,Map<String, List<IFieldValueProvider>> providerMap){
        IFieldValueProvider fieldValueProvider = null;
        if(!providerMap.containsKey(fieldName)){
            providerMap.put(fieldName, new ArrayList<IFieldValueProvider>());
        }
        switch (fieldSource) {
        case BSS:
            fieldValueProvider = new BSSFieldValueProvider(columnValue);
            providerMap.get(fieldName).add(fieldValueProvider);
            break;
        case SMF:
            fieldValueProvider =  new SMFFieldValueProvider(columnValue);
            providerMap.get(fieldName).add(fieldValueProvider);
            break;
        case QUOTE:
            fieldValueProvider =  new QuoteFieldValueProvider(columnValue);
            providerMap.get(fieldName).add(fieldValueProvider);
            break;
        // Reached only for a FieldSource constant other than BSS, SMF or QUOTE. It is logged and
        // no provider is added.
        default:
            Log.alert(CLASS_NAME, "addValue()", "This fieldSource is not defined:  "+fieldSource);
            return;
        }
    }

    
    /**
     * Returns null until a load succeeds. After that it returns the shared object itself.
     */
    public FieldValueConfig getFieldValueConfig(){
        return fieldValueConfig;
    }

    public Map<String, List<IFieldValueProvider>> getProviderMap() {
        // The read-only view wraps the map that is current at call time. A later reload assigns a
        // new map, so a view kept from earlier still shows the old providers. The lists inside the
        // map are not wrapped.
        return Collections.unmodifiableMap(providerMap);
    }

    /**
     * All five events cause a full reload, and the event contents are never read.
     */
    private class DefaultColumnConfigListner implements ConfigListener {
        private static final long serialVersionUID = 1L;
        private final String CLASS_NAME = FieldValueConfigManager.class.getSimpleName();

        @Override
        public void configAssigned(AssignConfigEvent event) {
            Log.info(CLASS_NAME, "configAssigned()", "Config Assigned Event receied in Event Listner");
            loadConfig();

        }

        @Override
        public void configDeleted(DeleteConfigEvent event) {
            Log.info(CLASS_NAME, "configDeleted()", "Config Delete Event receied in Event Listner");
            loadConfig();
        }

        @Override
        public void configRenamed(RenameConfigEvent event) {
            Log.info(CLASS_NAME, "configRenamed()", "Config Rename Event receied in Event Listner");
            loadConfig();
        }

        @Override
        public void configSaved(SaveConfigEvent event) {
            Log.info(CLASS_NAME, "configSaved()", "Config Save Event receied in Event Listner");
            loadConfig();
        }

        @Override
        public void configUnassigned(UnassignConfigEvent event) {
            Log.info(CLASS_NAME, "configUnassigned()", "Config UnAssigned Event receied in Event Listner");
            loadConfig();
        }

    }
}
