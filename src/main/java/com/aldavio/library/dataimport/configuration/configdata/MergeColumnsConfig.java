package com.aldavio.library.dataimport.configuration.configdata;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MergeColumnsConfig holds complete mappings for multiple target column names
 * to their corresponding MergeColumnConfig.
 * 
 */
public class MergeColumnsConfig implements Serializable {

    /**
     * The version of this serializable class.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The configurations for merging target columns. The key is the target
     * column name and the value is a MergeColumnConfig configuration.
     */
    private Map<String, MergeColumnConfig> mergeConfigs = new HashMap<String, MergeColumnConfig>();
    
    /**
     * @return the mergeConfigs
     */
    public Map<String, MergeColumnConfig> getMergeConfigs() {
        // Returns the live map, not a copy; changes made through it alter this object and its
        // equals and hashCode results.
        return mergeConfigs;
    }
    
    /**
     * @param mergeConfigs
     *            the mergeConfigs to set
     */
    public void setMergeConfigs(Map<String, MergeColumnConfig> mergeConfigs) {
        // Stores the given map by reference, so later changes by the caller show up here.
        this.mergeConfigs = mergeConfigs;
    }

    /**
     * Returns the configuration for the specified target column name.
     * 
     * @param targetColumnName
     *            The name of the target column to retrieve the corresponding
     *            merge column values from the configuration.
     * @return the MergeColumnConfig which represents all of the mapping
     *         configuration for the specified target column.
     */
    public MergeColumnConfig getMergeConfig(String targetColumnName) {
        // Returns null when no configuration exists for the target column name; the lookup is
        // exact and case-sensitive.
        return mergeConfigs.get(targetColumnName);
    }    
    
    /**
     * Validates the data within the class for any structural errors. Null will
     * be returned if no problems were identified.
     * 
     * @return If errors are encountered, a List<String> of descriptive messages
     *         is returned. Otherwise, null.
     */
    public List<String> validate() {
        // A container for error messages, if there are problems
        List<String> errors = new ArrayList<String>();
        // Row numbers count entries in the map's iteration order starting at 1, e.g. the third
        // entry visited reports "... on Row 3." A HashMap does not fix that order.
        int rowIndex = 1;

        // Validate the configuration for each target column
        for (Map.Entry<String, MergeColumnConfig> entry : mergeConfigs.entrySet()) {
            MergeColumnConfig config = entry.getValue();

            String error = config.validate();
            if (error != null) {
                String rowError = MessageFormat.format("{0} on Row {1}.", error, rowIndex);
                errors.add(rowError);
            }
            rowIndex++;
        }
        // An empty list is turned into null, so callers test for null rather than emptiness; an
        // empty map also gives null.
        if (errors.isEmpty()) {
            return null;
        }
        return errors;
    }    

    /**
     * Returns a deep copy of the object.
     * 
     * @return a non-null MergeColumnsConfig object
     */
    public MergeColumnsConfig copy() {
        // Deep copy: each MergeColumnConfig is copied into a new map, so edits to the copy never
        // reach this object's entries.
        MergeColumnsConfig copy = new MergeColumnsConfig();
        Map<String, MergeColumnConfig> copies = new HashMap<String, MergeColumnConfig>();
        
        for (Map.Entry<String, MergeColumnConfig> entry : mergeConfigs.entrySet()) {
            String key = entry.getKey();
            MergeColumnConfig config = entry.getValue();
            copies.put(key, config.copy());
        }
        
        copy.setMergeConfigs(copies);
        return copy;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mergeConfigs == null) ? 0 : mergeConfigs.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof, rather than a class comparison, lets a subclass instance compare equal when
        // its map matches.
        if (!(obj instanceof MergeColumnsConfig))
            return false;
        MergeColumnsConfig other = (MergeColumnsConfig) obj;
        if (mergeConfigs == null) {
            if (other.mergeConfigs != null)
                return false;
        } else if (!mergeConfigs.equals(other.mergeConfigs))
            return false;
        return true;
    }    

    @Override
    public String toString() {
        if (mergeConfigs.isEmpty()) {
            return "[No Merge Column Configs]";
        }
        
        StringBuilder builder = new StringBuilder();
        
        int index = 0;
        int size = mergeConfigs.size();
        
        for (Map.Entry<String, MergeColumnConfig> entry : mergeConfigs.entrySet()) {
            String targetColumnName = entry.getKey();
            MergeColumnConfig config = entry.getValue();
            builder.append("Target Column: ").append(targetColumnName).append("->");
            builder.append("Merge Column Config: ").append(config.toString());
            // Entries are joined with "|" with no trailing separator, e.g. two entries give
            // "Target Column: A->Merge Column Config: ...|Target Column: B->Merge Column Config:
            // ...".
            if (index + 1 < size) {
                // Not the last element
                builder.append("|");
            }
            index++;
        }
        
        return builder.toString();
    }
}
