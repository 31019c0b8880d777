package com.aldavio.library.dataimport.services.beans;

import com.aldavio.library.conditions.configdata.ICondition;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingsConfig;
import com.aldavio.library.dataimport.configuration.configdata.DeleteColumnsConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnsConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the AbstractDataTransformMatrix class.
 */
class DefaultDataTransformMatrix extends AbstractDataTransformMatrix {

	public DefaultDataTransformMatrix() {}

	@Override
	protected void convertData(List<ColumnDescriptor> sourceDescriptors, ImportSourceData sourceData) throws Throwable {
		// The LinkedHashMap keeps the source column order, so the converted descriptors follow the
		// original columns, with newly added target fields after them.
		Map<String, ColumnDescriptor> descriptorsMap = new LinkedHashMap<String, ColumnDescriptor>();
		for (ColumnDescriptor descriptor : sourceDescriptors) {
			String columnName = descriptor.getColumnName();
			descriptorsMap.put(columnName, descriptor);
		}

		/*
		 * Handle removing rows that are excluded from the import based on the exclusion criteria. This exclude
		 * will be performed against the unmodified data in the original column names at this point.
		 */
		ICondition exclusionCondition = this.configs.getExclusionCondition();
		if (exclusionCondition != null) {
			this.applyExclusionCondition(descriptorsMap, sourceData, exclusionCondition);

			// If all rows have been filtered then return as there's nothing left to do.
			if (sourceData.size() == 0) {
				// Returns before the mapping, merge and delete steps, and the converted
				// descriptors are not rebuilt on this path.
				this.convertedData = sourceData;
				this.convertedDataSize = 0;
				return;
			}
		}

		/*
		 * Map the source columns to their destination fields. This step occurs before the merge and delete
		 * steps, which operate on the converted field names.
		 */
		ColumnMappingsConfig columnMappings = this.configs.getColumnMappingsConfig();
		if (columnMappings != null) {
			List<ColumnMappingConfig> mappingConfigs = columnMappings.getColumnMappingsList();
			if ((mappingConfigs != null) && (mappingConfigs.size() > 0)) {
				this.applyColumnMapping(descriptorsMap, sourceData, mappingConfigs);
			}
		}

		/*
		 * Merge the specified columns. This step occurs after the column mapping step and before the delete step.
		 */
		MergeColumnsConfig mergeConfig = this.configs.getMergeColumnsConfig();
		if (mergeConfig != null) {
			// columnMappings may be null here; it is passed through to the data merge as is.
			this.mergeColumns(descriptorsMap, sourceData, mergeConfig, columnMappings);
		}

		/*
		 * Remove the specified columns as the last step.
		 */
		DeleteColumnsConfig deleteConfigs = this.configs.getDeleteColumnsConfig();
		if (deleteConfigs != null) {
			this.deleteColumns(descriptorsMap, sourceData, deleteConfigs);
		}

		// Save the data for later use.
		this.convertedDescriptors = new ArrayList<ColumnDescriptor>();
		this.convertedDescriptors.addAll(descriptorsMap.values());
		this.convertedData = sourceData;
		// The size is taken after exclusion and deletion, so it counts only the rows that remain.
		this.convertedDataSize = this.convertedData.size();
	}
}
