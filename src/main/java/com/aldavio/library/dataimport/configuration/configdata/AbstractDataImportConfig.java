package com.aldavio.library.dataimport.configuration.configdata;

import com.aldavio.library.conditions.configdata.ICondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for import profiles. A subclass supplies an empty instance of its own type for
 * copy(), the data-source part of toString(), and optionally its own fields through
 * copyCustomData. Every field is Serializable, and map values are typed Serializable, so a whole
 * profile can be stored.
 */
public abstract class AbstractDataImportConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is the String value.  Example is "CSV File", "Excel File", etc.
     */
    protected String profileType = "";
    
    /**
     * Map of implementation specific properties.  This chould be properties about the data source (CSV, FTP etc)
     * and could be values specific to other parts of the import (for example filter information etc)
     */
    protected Map<String, Serializable> dataSourceProperties = new HashMap<String, Serializable>();
    
    /**
     * Zero means no fixed count: data with one or more columns is accepted.
     */
    protected int expectedColumnCount = 0;
    
    /**
     * Values must be Serializable, as for dataSourceProperties.
     */
    protected Map<String, Serializable> customImportDataOptions = new HashMap<String, Serializable>();

    protected List<String> originalDataSourceColumns = new ArrayList<String>();
    
    protected List<String> definedDataTableColumns = new ArrayList<String>();
    
    /**
     * The nested configs start as null and stay null until set. copy, hashCode and equals all
     * accept null as a valid state.
     */
    protected ColumnMappingsConfig columnMappingsConfig;
    
    protected MergeColumnsConfig mergeColumnsConfig;
    
    protected DeleteColumnsConfig deleteColumnsConfig;
    
    protected ICondition exclusionCondition;

    public AbstractDataImportConfig() {
//      Default No-arg constructor
    }
    
    /**
     * The value is stored as given. hashCode and equals accept a null profileType.
     */
    protected AbstractDataImportConfig(String profileType) {
        this.profileType = profileType;
    }
    
    /**
     * getProfileType
     */
    public String getProfileType() {
        return profileType;
    }

    /**
     * @param profileType                   the profileType to set
     */
    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    /**
     * getOriginalDataSourceColumns - The original columns in the data source
     */
    public List<String> getOriginalDataSourceColumns() {
        // Returns the live list, not a copy. Changes made by the caller alter this profile and its
        // hashCode.
        return originalDataSourceColumns;
    }

    /**
     * setOriginalDataSourceColumns
     */
    public void setOriginalDataSourceColumns(List<String> originalDataSourceColumns) {
        this.originalDataSourceColumns = originalDataSourceColumns;
    }

    /**
     * getDefinedDataTableColumns - The columns of the data table that will map the data source columns
     */
    public List<String> getDefinedDataTableColumns() {
        return definedDataTableColumns;
    }

    /**
     * setDefinedDataTableColumns
     */
    public void setDefinedDataTableColumns(List<String> definedDataTableColumns) {
        this.definedDataTableColumns = definedDataTableColumns;
    }

    /**
     * getDataSourceProperties
     */
    public Map<String, Serializable> getDataSourceProperties() {
        return dataSourceProperties;
    }

    /**
     * setDataSourceProperties
     */
    public void setDataSourceProperties(Map<String, Serializable> dataSourceProperties) {
        this.dataSourceProperties = dataSourceProperties;
    }

    /**
     * set the customImportDataOptions
     * @param customImportDataOptions Custom Import Options
     */
    public void setCustomImportDataOptions(Map<String, Serializable> customImportDataOptions) {
        this.customImportDataOptions = customImportDataOptions;
    }

    /**
     * get CustomImportDataOptions
     * @return CustomImportDataOptions
     */
    public Map<String, Serializable> getCustomImportDataOptions() {
        return customImportDataOptions;
    }

    /**
     * getColumnMappingsConfig - Get the column mapping configuration
     */
    public ColumnMappingsConfig getColumnMappingsConfig() {
        return columnMappingsConfig;
    }

    /**
     * set the ColumnMappingsConfig
     * @param columnMappingsConfig ColumnMappingsConfig
     */
    public void setColumnMappingsConfig(ColumnMappingsConfig columnMappingsConfig) {
        this.columnMappingsConfig = columnMappingsConfig;
    }

    /**
     * getMergeColumnsConfig - Get Merge Columns Config
     */
    public MergeColumnsConfig getMergeColumnsConfig() {
        return mergeColumnsConfig;
    }
    
    /**
     * setMergeColumnsConfig - Set Merge Columns Config
     * @param mergeColumnsConfig Merge Columns Configuration
     */
    public void setMergeColumnsConfig(MergeColumnsConfig mergeColumnsConfig) {
        this.mergeColumnsConfig = mergeColumnsConfig;
    }

    /**
     * getDeleteColumnsConfig
     * @return  the deleteColumnsConfig
     */
    public DeleteColumnsConfig getDeleteColumnsConfig() {
        return deleteColumnsConfig;
    }

    /**
     * Set deleteColumnsConfig
     * @param deleteColumnsConfig   the deleteColumnsConfig to set
     */
    public void setDeleteColumnsConfig(DeleteColumnsConfig deleteColumnsConfig) {
        this.deleteColumnsConfig = deleteColumnsConfig;
    }

    /**
     * getExpectedColumnCount - The expected number of columns in the data file. May be 0 if the data can be imported with 1 or more columns.
     * @return int
     */
    public int getExpectedColumnCount() {
        return expectedColumnCount;
    }
    
    /**
     * setExpectedColumnCount
     */
    public void setExpectedColumnCount(int expectedColumnCount) {
        this.expectedColumnCount = expectedColumnCount;
    }
    
    public ICondition getExclusionCondition() {
        return exclusionCondition;
    }

    public void setExclusionCondition(ICondition exclusionCondition) {
        this.exclusionCondition = exclusionCondition;
    }

    /**
     * copy - Return a copy of this profile
     * @return AbstractDataImportConfig
     */
    public final AbstractDataImportConfig copy() {     
        // The subclass creates the instance and the common fields are copied here. copyCustomData
        // runs last, so a subclass can overwrite anything set above.
        AbstractDataImportConfig copy = createEmptyConfig();
       
        copy.setProfileType(this.profileType);
        // The copy gets new lists and maps, so adding or removing entries on it leaves this
        // profile unchanged. The map values themselves are shared.
        copy.setDefinedDataTableColumns((new ArrayList<String>(definedDataTableColumns)));
        copy.setOriginalDataSourceColumns(new ArrayList<String>(originalDataSourceColumns));
        copy.setExpectedColumnCount(this.expectedColumnCount);
        copy.setDataSourceProperties(new HashMap<String, Serializable>(this.dataSourceProperties));
        copy.setCustomImportDataOptions(new HashMap<String, Serializable>(this.customImportDataOptions));
        
        // Nested configs are copied with their own copy methods. A null one is skipped, which
        // leaves whatever createEmptyConfig put there.
        if (this.columnMappingsConfig != null) {
            copy.setColumnMappingsConfig(this.columnMappingsConfig.copy());
        }

        if (this.mergeColumnsConfig != null) {
            copy.setMergeColumnsConfig(this.mergeColumnsConfig.copy());
        }
        
        if (this.deleteColumnsConfig != null) {
            copy.setDeleteColumnsConfig(this.deleteColumnsConfig.copy());
        }
               
        if (this.exclusionCondition != null) {
            copy.setExclusionCondition(this.exclusionCondition.copy());
        }
        
        copyCustomData(copy);
        
        return copy;
    }

    /**
     * Check and migrate data if required.
     * 
     * @return <code>true</code> if the data was migrated
     */
    public boolean migrateData() {
        // Only the column mappings have a legacy format. True means the profile changed and should
        // be stored again.
        boolean columnMappingRequireSaving = checkColumnMappingFormat();
        
        return columnMappingRequireSaving;
    }

    /**
     * If the {@link #columnMappingsConfig} needs to be migrated, migrate its data.
     * 
     * @return <code>true</code> if the data was changed
     */
    private boolean checkColumnMappingFormat() {
        if (this.columnMappingsConfig == null) {
            return false;
        }
        
        // Migration moves the old map into the list form and clears the map, so a second call
        // finds nothing to do and returns false.
        if (this.columnMappingsConfig.isMigrationRequired()) {
            this.columnMappingsConfig.migrateData();
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Hashes every field declared in this class with the usual multiplier of 31, and a null field
     * adds 0. This must stay in step with equals.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((columnMappingsConfig == null) ? 0 : columnMappingsConfig
						.hashCode());
		result = prime
				* result
				+ ((customImportDataOptions == null) ? 0
						: customImportDataOptions.hashCode());
		result = prime
				* result
				+ ((dataSourceProperties == null) ? 0 : dataSourceProperties
						.hashCode());
		result = prime
				* result
				+ ((definedDataTableColumns == null) ? 0
						: definedDataTableColumns.hashCode());
		result = prime
				* result
				+ ((deleteColumnsConfig == null) ? 0
						: deleteColumnsConfig.hashCode());
		result = prime
				* result
				+ ((exclusionCondition == null) ? 0
						: exclusionCondition.hashCode());
		result = prime * result + expectedColumnCount;
		result = prime
				* result
				+ ((mergeColumnsConfig == null) ? 0 : mergeColumnsConfig
						.hashCode());
		result = prime
				* result
				+ ((originalDataSourceColumns == null) ? 0
						: originalDataSourceColumns.hashCode());
		result = prime * result
				+ ((profileType == null) ? 0 : profileType.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class: two different subclasses with equal common fields are
		// never equal.
		if (getClass() != obj.getClass())
			return false;
		AbstractDataImportConfig other = (AbstractDataImportConfig) obj;
		if (columnMappingsConfig == null) {
			if (other.columnMappingsConfig != null)
				return false;
		} else if (!columnMappingsConfig.equals(other.columnMappingsConfig))
			return false;
		if (customImportDataOptions == null) {
			if (other.customImportDataOptions != null)
				return false;
		} else if (!customImportDataOptions.equals(other.customImportDataOptions))
			return false;
		if (dataSourceProperties == null) {
			if (other.dataSourceProperties != null)
				return false;
		} else if (!dataSourceProperties.equals(other.dataSourceProperties))
			return false;
		if (definedDataTableColumns == null) {
			if (other.definedDataTableColumns != null)
				return false;
		} else if (!definedDataTableColumns.equals(other.definedDataTableColumns))
			return false;
		if (deleteColumnsConfig == null) {
			if (other.deleteColumnsConfig != null)
				return false;
		} else if (!deleteColumnsConfig.equals(other.deleteColumnsConfig))
			return false;
		if (exclusionCondition == null) {
			if (other.exclusionCondition != null)
				return false;
		} else if (!exclusionCondition.equals(other.exclusionCondition))
			return false;
		if (expectedColumnCount != other.expectedColumnCount)
			return false;
		if (mergeColumnsConfig == null) {
			if (other.mergeColumnsConfig != null)
				return false;
		} else if (!mergeColumnsConfig.equals(other.mergeColumnsConfig))
			return false;
		if (originalDataSourceColumns == null) {
			if (other.originalDataSourceColumns != null)
				return false;
		} else if (!originalDataSourceColumns
				.equals(other.originalDataSourceColumns))
			return false;
		if (profileType == null) {
			if (other.profileType != null)
				return false;
		} else if (!profileType.equals(other.profileType))
			return false;
		return true;
	}
    
    /**
     * @return                              a formated String of this profile
     */
    @Override
    public final String toString() {
        // Final, so every subclass prints the same prefix, e.g. "Type=[CSV File] Data Source="
        // followed by what formatDataSourceProperties appends.
        StringBuilder sb = new StringBuilder();
        
        sb.append("Type=[").append(this.profileType).append("] ");
        sb.append("Data Source=");
        
        formatDataSourceProperties(sb);
        
        return sb.toString();
    }
    
    /**
     * Create an appropriate empty configuration
     */
    protected abstract AbstractDataImportConfig createEmptyConfig();

    /**
     * Copy the custom data to the given copy.  By default this is no-op.
     */
    protected void copyCustomData(AbstractDataImportConfig copy) {
        // Default is no-op
    }
    
    /**
     * Format a String with the data source properties of this config
     */
    protected abstract void formatDataSourceProperties(StringBuilder sb);

}
