package com.aldavio.library.dataimport.configuration.configdata;

import com.indigo.utils.Log;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ColumnMappingsConfig manages all of the column mapping translations.
 */
public class ColumnMappingsConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /** Old (deprecated) format of holding the Column Mappings */
    private Map<String, ColumnMappingConfig> columnMappings = new LinkedHashMap<String, ColumnMappingConfig>();
    
    /** New format of holding the Column Mappings */
    private List<ColumnMappingConfig> columnMappingsList = new LinkedList<>();

    /** Transient column name to column mapping */
    private transient Map<String, List<ColumnMappingConfig>> sourceColumnToColumnMappingConfigs = new LinkedHashMap<String, List<ColumnMappingConfig>>();
    
    /**
     * @return {@link #columnMappingsList}
     */
    public List<ColumnMappingConfig> getColumnMappingsList() {
        // Returns the live list. Entries added or removed through it are not seen by the
        // source-column index while that index is non-empty.
        return columnMappingsList;
    }

    /**
     * @param columnMappingsList {@link #columnMappingsList}
     */
    public void setColumnMappingsList(List<ColumnMappingConfig> columnMappingsList) {
        // Stores the caller's list itself and rebuilds the index from it at once. A null argument
        // throws NullPointerException in the loop.
        this.columnMappingsList = columnMappingsList;
        
        Map<String, List<ColumnMappingConfig>> sourceColumnToColumnMappingConfigs = new LinkedHashMap<>();
        
        // Mappings that share a source column are grouped in list order, with keys in first-seen
        // order. For example, [A->x, B->y, A->z] gives {A:[A->x, A->z], B:[B->y]}.
        for (ColumnMappingConfig mappingConfigs : columnMappingsList) {
            String configSourceColumn = mappingConfigs.getSourceColumnName();
            
            List<ColumnMappingConfig> list = sourceColumnToColumnMappingConfigs.get(configSourceColumn);

            if (list == null) {
                list = new ArrayList<>();
                sourceColumnToColumnMappingConfigs.put(configSourceColumn, list);
            }

            list.add(mappingConfigs);
        }
        
        this.sourceColumnToColumnMappingConfigs = sourceColumnToColumnMappingConfigs;
    }
    
    /**
     * Is migration of data required? (migration won't be done here)
     * 
     * @return <code>true</code> if migration is required
     */
    public boolean isMigrationRequired() {
        // Any entry left in the old map means migration is due, even when the new list already has
        // data. In that case migrateData only discards the old map.
        return this.columnMappings != null && !this.columnMappings.isEmpty();
    }
    
    /**
     * @return <code>true</code> if data needs to be converted
     */
    private boolean isDataConversionRequired() {
        // Conversion required:
        // If old map has data and there is no new list of ColumnMappingConfig.
        return this.columnMappings != null && !this.columnMappings.isEmpty() && 
                (this.columnMappingsList == null || this.columnMappingsList.isEmpty());
    }
    
    /**
     * @return all ColumnMappingConfig instance for the given source column name, or null if not found
     */
    public List<ColumnMappingConfig> getColumnMapping(String sourceColumn) {
        // Returns null both when this column has no mapping and when no index could be built at
        // all.
        Map<String, List<ColumnMappingConfig>> map = retrieveSourceColumnToColumnMappingConfigsMap();
        
        return map != null ? map.get(sourceColumn) : null;
    }
    
    /**
     * Get or compute the {@link #sourceColumnToColumnMappingConfigs} map if Source Map is null or empty 
     * or return it if valid.
     * 
     * @return <code>null</code> if can't compute the map
     */
    private Map<String, List<ColumnMappingConfig>> retrieveSourceColumnToColumnMappingConfigsMap() {
        // The index is transient, so it is null after deserialization and is rebuilt here from the
        // list on first use. An empty index is also rebuilt, but only when the list has entries.
        Map<String, List<ColumnMappingConfig>> map = this.sourceColumnToColumnMappingConfigs;
        
        List<ColumnMappingConfig> list = getColumnMappingsList();
        if ((map == null || map.isEmpty()) && list != null && !list.isEmpty()) {
            map = computeSourceColumnToColumnMappingConfigs(list);
            this.sourceColumnToColumnMappingConfigs = map;
        }
        
        return map;
    }
    
    /**
     * Compute the Map of Source Column name to ColumnMappingConfig
     * @param columnMappingsList the column mappings to group
     * @return the mappings grouped by source column name
     */
    private Map<String, List<ColumnMappingConfig>> computeSourceColumnToColumnMappingConfigs(List<ColumnMappingConfig> columnMappingsList) {
        Map<String, List<ColumnMappingConfig>> sourceColumnToColumnMappingConfigs = new LinkedHashMap<>();
        
        if (columnMappingsList == null || columnMappingsList.isEmpty()) {
            return sourceColumnToColumnMappingConfigs;
        }
        
        for (ColumnMappingConfig mappingConfigs : columnMappingsList) {
            String configSourceColumn = mappingConfigs.getSourceColumnName();
            
            List<ColumnMappingConfig> list = sourceColumnToColumnMappingConfigs.get(configSourceColumn);

            if (list == null) {
                list = new ArrayList<>();
                sourceColumnToColumnMappingConfigs.put(configSourceColumn, list);
            }

            list.add(mappingConfigs);
        }  
        
        return sourceColumnToColumnMappingConfigs;
    }
    
    /**
     * Validate this mapping config
     *
     * @return list of validation error, <code>null</code> if no error
     */
    public List<String> validate() {
        List<String> errors = new ArrayList<>();
        
        // Rows count from 1 and advance for every mapping, valid or not, so the number matches the
        // row's position. For example, a failure in the third mapping reads "Target Field is not
        // set on Row 3.". MessageFormat applies locale grouping, so row 1000 may print as "1,000".
        int rowIndex = 1;
        for (ColumnMappingConfig mappingConfig : getColumnMappingsList()) {
            String validationError = mappingConfig.validate();
            
            if (validationError != null) {
                errors.add(MessageFormat.format("{0} on Row {1}.", validationError, rowIndex));
            }
            rowIndex++;
        }
        
        // Returns null, not an empty list, when there are no errors.
        return errors.isEmpty() ? null : errors;
    }

    /**
     * Migrate data from {@link #columnMappings} to {@link #columnMappingsList}
     * if {@link #columnMappings} is not empty and {@link #columnMappingsList} is empty.
     * Clears {@link #columnMappings} afterwards.
     * <p>
     * This thread safe.
     */
    public void migrateData() {
        // The public entry point always clears the old map after migrating.
        migrateData(true);
    }
    
    /**
     * Migrate data from {@link #columnMappings} to {@link #columnMappingsList}
     * if {@link #columnMappings} is not empty and {@link #columnMappingsList} is empty.
     * <p>
     * This thread safe.
     * 
     * @param clearOldData - When <code>true</code>, delete {@link #columnMappings} data.
     */
    private synchronized void migrateData(boolean clearOldData) {
        // When the old map has data and the new list is also non-empty, the new list wins and the
        // old map is only cleared.
        if (!isDataConversionRequired()) {
            int newMappingsSize = this.columnMappingsList == null ? 0 : this.columnMappingsList.size();
            Log.notice(getClass().getSimpleName(), "migrateData", "Data migration not needed.  Old format mappings (" + 
                    (this.columnMappings == null ? 0 : this.columnMappings.size()) + "), New Format " + "Mappings (" + newMappingsSize + ").");
            
            if (clearOldData && this.columnMappings != null) {
                this.columnMappings.clear();
            }
            
            return;
        }
        
        // We need to convert Old Map ColumnMappingConfig data to New List format
        List<ColumnMappingConfig> columnMappingsList = new LinkedList<>();
        Map<String, List<ColumnMappingConfig>> sourceColumnToColumnMappingConfigs = new LinkedHashMap<String, List<ColumnMappingConfig>>();
        
        // Follows the old map's iteration order, so the new list keeps the order the mappings were
        // stored in.
        for (ColumnMappingConfig mappingConfig : this.columnMappings.values()) {
            String configSourceColumn = mappingConfig.getSourceColumnName();
            List<ColumnMappingConfig> list = sourceColumnToColumnMappingConfigs.get(configSourceColumn);

            if (list == null) {
                list = new ArrayList<>();
                sourceColumnToColumnMappingConfigs.put(configSourceColumn, list);
            } else {
                // Logs once per source column, when its second mapping is found, and not for every
                // later duplicate.
                if (list.size() == 1) {
                    Log.notice("ColumnMappingsConfig", "migrateData", "Multiple column mappings were found for the Source column [{0}]", 
                            new Object[] { configSourceColumn });
                }
            }
            
            // Each entry is copied, and copy() marks it valid. The same copy goes into both the
            // list and the index, so both refer to one object.
            ColumnMappingConfig copy = mappingConfig.copy();
            list.add(copy);
            columnMappingsList.add(copy);
        }
        
        // Update
        this.columnMappingsList = columnMappingsList;
        // The list and index are replaced only after the loop completes, so a failure part-way
        // leaves the previous state in place.
        this.sourceColumnToColumnMappingConfigs = sourceColumnToColumnMappingConfigs;

        if (clearOldData) {
            this.columnMappings.clear();
        }
        
        Log.notice(getClass().getSimpleName(), "migrateData", "Data migrated successfully to : " + this.toString());
    }
     
    /**
     * Copy this Column Mappings Config
     * @return column mapping configuration
     */
    public ColumnMappingsConfig copy() {
        // Only the list is copied. The copy starts with an empty old-format map, so it never needs
        // migration.
        ColumnMappingsConfig copy = new ColumnMappingsConfig();
        
        // Create deep copies of all of the Column Mapping Config instances 
        List<ColumnMappingConfig> copies = new LinkedList<>();
        for (ColumnMappingConfig mappingConfig : getColumnMappingsList()) {
            copies.add(mappingConfig.copy());
        }
        
        copy.setColumnMappingsList(copies);

        return copy;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        List<ColumnMappingConfig> columnMappingsList = getColumnMappingsList();
		// Only the new-format list counts, and its order matters. The old map and the index are
		// ignored.
		result = prime
                * result
                + ((columnMappingsList == null) ? 0 : columnMappingsList
                        .hashCode());
        return result;
    }

    /**
     * Compare this to an other ColumnMappingsConfig
     * @return <code>true</code> if the ColumnMappings objects are equal.  Sorting of columns IS important.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ColumnMappingsConfig other = (ColumnMappingsConfig) obj;
        List<ColumnMappingConfig> columnMappingsList = getColumnMappingsList();
		if (columnMappingsList == null) {
            if (other.getColumnMappingsList() != null)
                return false;
        } else if (!columnMappingsList.equals(other.getColumnMappingsList()))
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        List<ColumnMappingConfig> columnMappingsList = getColumnMappingsList();
		if (columnMappingsList == null || columnMappingsList.isEmpty()) {
            return "[No Column Mappings]";
        }
        
        int index = 0;
        int size = columnMappingsList.size();
        
        StringBuilder stringBuilder = new StringBuilder();
        for (ColumnMappingConfig mappingConfig : columnMappingsList) {
            String columnName = mappingConfig.getSourceColumnName();
            stringBuilder.append("Source Column: ");
            stringBuilder.append(columnName);
            stringBuilder.append("->");

            columnName = mappingConfig.getTargetField();
            stringBuilder.append("Target Column: ");
            stringBuilder.append(columnName);
            
            // The separator goes only between entries, e.g. "Source Column: A->Target Column: x |
            // Source Column: B->Target Column: y".
            if ((index + 1) < size ) {
                //only add the spacing characters if it is not the last column mapping
                stringBuilder.append(" | ");
            }
            index++;
        }

        return stringBuilder.toString();
    }

    /**
     * setColumnMappings 
     * 
     * Sets the column mappings in the deprecated format.
     * @param columnMappings The column mappings to set
     */
    public void setColumnMappings(Map<String, ColumnMappingConfig> columnMappings) {
        this.columnMappings = columnMappings;
        
        // Only a non-empty map is logged. Setting null or an empty map simply removes the legacy
        // data.
        if (columnMappings != null && columnMappings.isEmpty() == false) {
            Log.warning(this.getClass().getSimpleName(), "setColumnMappings", "Mappings set in deprecated format : " + columnMappings);
        }
    }

    /**
     * Column mappings in the deprecated format; use getColumnMappingsList instead
     * @return the columnMappings
     */
    public Map<String, ColumnMappingConfig> getColumnMappings() {
        return columnMappings;
    }
    
    /**
     * Returns the Column Mapping Config instance which matches the sourceColumnName provided
     * if one exists, otherwise return null 
     * @param sourceColumnName The source column name
     * @return ColumnMappingConfig
     */
    public ColumnMappingConfig getColumnMappingConfig(String sourceColumnName) {
        
        List<ColumnMappingConfig> columnMappingsList = getColumnMappingsList();
		if (columnMappingsList == null || columnMappingsList.isEmpty()) {
            return null;
        }
        
        // Returns the first match in list order, even if several mappings share this source
        // column; getColumnMapping returns all of them. A stored mapping with a null source column
        // name throws here.
        for (ColumnMappingConfig config : columnMappingsList) {
            if (config.getSourceColumnName().equals(sourceColumnName)) {
                return config;
            }
        }
        
        return null;
    }

}
