package com.aldavio.library.dataimport.services.beans;

import com.indigo.utils.Log;
import com.aldavio.library.conditions.beans.ConditionContext;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.IFieldAccessor;
import com.aldavio.library.conditions.configdata.ICondition;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceDataFieldAccessor;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.IDataInfoCollector;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingsConfig;
import com.aldavio.library.dataimport.configuration.configdata.DeleteColumnsConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnsConfig;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * The base class for all Data Transform Matrixs. This class is responsible for
 * converting the data from the format that is provided in the raw imported data into
 * the format that is consumable by the system. This conversion
 * typically includes things such as merging columns together, mapping imported
 * columns to their new names, removing rows (via evaluation criteria), and removing
 * specific columns that are not needed.
 * </p>
 * <p>
 * The templated design pattern usage is embodied in the {@link AbstractDataTransformMatrix#transformData()
 * transformData()} method.
 * </p>
 */
public abstract class AbstractDataTransformMatrix implements IDataTransformMatrix {
	/**
	 * Resolved from the runtime class, so log entries carry the subclass name rather than this
	 * base class.
	 */
	protected final String CLASS_NAME = this.getClass().getSimpleName();

	/**
	 * Upper bound handed to the data collector's analysis; Long.MAX_VALUE is what the shorter
	 * setFields and the factory pass.
	 */
	protected long maxDataRows;
	protected AbstractTargetColumnProvider columnProvider;
	protected IDataInfoCollector dataCollector;
	protected AbstractDataImportConfig configs;
	protected ImportSourceData originalSourceData;
	protected List<ColumnDescriptor> originalDescriptors;

	protected ImportSourceData convertedData;
	protected List<ColumnDescriptor> convertedDescriptors;
	protected List<String> transformWarnings = new ArrayList<String>();
	protected int convertedDataSize;
	protected int originalDescriptorCount;

	protected final IFieldAccessor fieldAccessor;

	/**
	 * Set once by the first transformData call; later calls skip analysis and rerun the conversion
	 * against the saved originals.
	 */
	protected boolean initialized = false;

	public AbstractDataTransformMatrix() {
		this.fieldAccessor = new ImportSourceDataFieldAccessor();
	}

	@Override
	public int getConvertedDataSize() {
		return convertedDataSize;
	}

	@Override
	public void setFields(IDataInfoCollector dataCollector, AbstractDataImportConfig configs,
			AbstractTargetColumnProvider columnProvider) {
		this.setFields(Long.MAX_VALUE, dataCollector, configs, columnProvider);
	}

	@Override
	public void setFields(long maxDataRows, IDataInfoCollector dataCollector, AbstractDataImportConfig configs,
			AbstractTargetColumnProvider columnProvider) {
		this.maxDataRows = maxDataRows;
		this.dataCollector = dataCollector;
		this.configs = configs;
		this.columnProvider = columnProvider;
	}

	@Override
	public void updateImportOptions(AbstractDataImportConfig importOptions) {
		// Only swaps the configuration; it takes effect on the next transformData, which reuses
		// the already analysed original data.
		this.configs = importOptions;
	}

	/**
	 * <p>
	 * The main worker method for this class. It uses the standard template pattern
	 * to do most of the work and leaves the format specific work to be done by each
	 * subclass.
	 * </p>
	 * <p>
	 * The basic series of actions is as follows:
	 * </p>
	 * <ol>
	 * <li>The data is analyzed and original state is saved.</li>
	 * <li>The original data and column descriptors are copied so those operations
	 * can be undone.</li>
	 * <li>The data is then converted from the original data format to the more
	 * consumable format.</li>
	 * </ol>
	 * The original columns and original data are still available via their respective
	 * getter methods, while the converted data is available by the
	 * {@link #getNewColumnDescriptors()} and {@link #getConvertedData()} methods.
	 */
	@Override
	public final void transformData() throws Throwable {
		// Later runs, for example after updateImportOptions, reuse the saved originals instead of
		// re-analysing the source.
		if (this.initialized) {
			// If we have already been initialized (analyzed once previously) then just perform the transformers.
			this.transformDataImpl();
		} else {
			// Without a data collector the original data and descriptors are expected to be set directly.
			if (this.dataCollector != null) {
				this.dataCollector.analyzeData(this.maxDataRows);
				this.originalDescriptors = this.dataCollector.getColumnDescriptors();
				// The count is only recorded here, so it stays 0 when the originals were supplied
				// through the setters.
				this.originalDescriptorCount = this.originalDescriptors.size();
				this.originalSourceData = this.dataCollector.getImportSourceData();
			}
			// Set before the conversion runs, so a conversion that throws still leaves the matrix
			// marked as analysed and the next call does not re-analyse.
			this.initialized = true;
			this.transformDataImpl();
		}
	}

	@Override
	public final ImportSourceData getConvertedData() {
		return this.convertedData;
	}

	@Override
	public final ImportSourceData getOriginalData() {
		return this.originalSourceData;
	}

	@Override
	public final void setOriginalData(ImportSourceData data) {
		this.originalSourceData = data;
	}

	@Override
	public int getOriginalDescriptorCount() {
		return this.originalDescriptorCount;
	}

	@Override
	public List<ColumnDescriptor> getOriginalDescriptors() {
		// Returns copies so that callers cannot alter the originals that every conversion run
		// starts from.
		List<ColumnDescriptor> copies = new ArrayList<ColumnDescriptor>();
		for (ColumnDescriptor descriptor : this.originalDescriptors) {
			copies.add(descriptor.copy());
		}
		return copies;
	}

	@Override
	public void setOriginalDescriptor(List<ColumnDescriptor> descriptors) {
		this.originalDescriptors = descriptors;
	}

	@Override
	public final List<ColumnDescriptor> getNewColumnDescriptors() {
		List<ColumnDescriptor> copies = new ArrayList<ColumnDescriptor>();
		for (ColumnDescriptor descriptor : this.convertedDescriptors) {
			copies.add(descriptor.copy());
		}
		return copies;
	}

	@Override
	public List<String> getTransformWarnings() {
		// Returns null rather than an empty list when there are no warnings; otherwise a copy, so
		// callers cannot alter the internal list.
		return this.transformWarnings.isEmpty() ? null : new ArrayList<String>(this.transformWarnings);
	}

	/**
	 * Workhorse method for converting the data.
	 */
	protected final void transformDataImpl() throws Throwable {
		// Clears all lingering warnings in case any other operation ran previously.
		this.transformWarnings.clear();

		// Make copies of the original data (within limits of shallow copying)
		List<ColumnDescriptor> descriptorCopies = this.copyOriginalDescriptors();
		// The conversion mutates only these copies, which keeps the originals intact for later
		// runs with different options.
		ImportSourceData copyOfData = this.originalSourceData.copy();

		this.convertData(descriptorCopies, copyOfData);
	}

	protected abstract void convertData(List<ColumnDescriptor> sourceDescriptors, ImportSourceData sourceData)
	throws Throwable;

	/**
	 * Creates a copy of the original column descriptors, copying each descriptor.
	 */
	protected List<ColumnDescriptor> copyOriginalDescriptors() {
		List<ColumnDescriptor> copyDescriptors = new ArrayList<ColumnDescriptor>();
		for (ColumnDescriptor descriptor : this.originalDescriptors) {
			copyDescriptors.add(descriptor.copy());
		}
		return copyDescriptors;
	}

	protected void applyExclusionCondition(Map<String, ColumnDescriptor> descriptorsMap, ImportSourceData sourceData,
			ICondition exclusionCondition) {
		String method = "applyExclusionCondition";
		List<Integer> rowsToDelete = new ArrayList<Integer>();

		// Rows are only collected inside the loop and removed afterwards, so the indexes stay
		// valid while the condition is evaluated.
		int size = sourceData.size();
		for (int rowIndex = 0; rowIndex < size; rowIndex++) {
			IRowData<?> rowData = sourceData.getBeanAtRow(rowIndex);
			boolean excludeRow = false;

			try {
				ConditionContext context = new ConditionContext(rowData, this.fieldAccessor);
				excludeRow = exclusionCondition.evaluate(context);
			} catch (ConditionEvaluationException cee) {
				// Row numbers in warnings are one-based, so rowIndex 0 is reported as Row 1. A row
				// whose condition fails to evaluate is kept, because excludeRow stays false.
				String warning = MessageFormat.format("Problem evaluating data at Row {0}: {1}", (rowIndex + 1),
						cee.getMessage());
				this.transformWarnings.add(warning);
				Log.warning(CLASS_NAME, method, warning);
			}

			if (excludeRow) {
				rowsToDelete.add(rowIndex);
			}
		}

		// If no rows should be deleted then return
		if (rowsToDelete.isEmpty()) {
			return;
		}

		// Turn the <code>List</code> into an array of row indexes
		int[] rowIndexArray = new int[rowsToDelete.size()];
		int index = 0;
		// The indexes are collected in ascending order, matching the order of the scan.
		for (Integer rowIndex : rowsToDelete) {
			rowIndexArray[index++] = rowIndex;
		}

		// Delete the rows from the data
		sourceData.removeRows(rowIndexArray);
	}

	protected void mergeColumns(Map<String, ColumnDescriptor> descriptorsMap, ImportSourceData sourceData,
			MergeColumnsConfig mergeColumnsConfig, ColumnMappingsConfig columnMappingsConfig) {
		Map<String, MergeColumnConfig> mergeDirectives = null;

		if (mergeColumnsConfig == null) {
			return;
		}

		mergeDirectives = mergeColumnsConfig.getMergeConfigs();

		if (mergeDirectives == null) {
			return;
		}

		// Each entry is keyed by its target field, and that field's descriptor from the column
		// provider is added to, or replaces one in, the map.
		for (Map.Entry<String, MergeColumnConfig> entry : mergeDirectives.entrySet()) {
			String targetField = entry.getKey();
			MergeColumnConfig mergeConfig = entry.getValue();

			ColumnDescriptor descriptor = this.columnProvider.getColumnDescriptor(targetField);
			descriptorsMap.put(targetField, descriptor);

			sourceData.mergeColumns(mergeConfig, columnMappingsConfig);
		}
	}

	protected void applyColumnMapping(Map<String, ColumnDescriptor> descriptorsMap, ImportSourceData sourceData,
			Map<String, ColumnMappingConfig> mappings) throws Throwable {
		// The mappings are applied in the iteration order of the map's values.
		List<ColumnMappingConfig> mappingsList = new ArrayList<ColumnMappingConfig>(mappings.values());
		this.applyColumnMapping(descriptorsMap, sourceData, mappingsList);
	}

	protected void applyColumnMapping(Map<String, ColumnDescriptor> descriptorsMap, ImportSourceData sourceData,
			List<ColumnMappingConfig> mappingConfigs) throws Throwable {
		if (mappingConfigs != null && !mappingConfigs.isEmpty()) {
			final String method = "applyColumnMapping";

			// Need a place to save list of source columns that have been matched so that any duplicates can be
			// identified and handled properly.
			Set<String> sourceColumnsSeen = new HashSet<String>();

			// Create a new descriptor map for use so that more than one source column can be used to map to a
			// destination target.
			Map<String, ColumnDescriptor> newDescriptorMap = new LinkedHashMap<String, ColumnDescriptor>(descriptorsMap);

			// Update the descriptors for each mapping and apply the mapping to the source data.
			for (ColumnMappingConfig columnMapping : mappingConfigs) {
				String sourceColumn = columnMapping.getSourceColumnName();
				String targetField = columnMapping.getTargetField();
				ColumnDescriptor targetFieldDescriptor = this.columnProvider.getColumnDescriptor(targetField);

				// Special source columns do not exist in the source data, so the target field is added directly.
				if (GeneralUtilities.isSpecialSourceColumn(sourceColumn)) {
					newDescriptorMap.put(targetField, targetFieldDescriptor);
				} else if (sourceColumnsSeen.contains(sourceColumn)) {
					// The source column has been seen before so this implies that this is being used to map to a second
					// destination target field, so simply add the descriptor for the target field that is associated
					// with this mapping.
					newDescriptorMap.put(targetField, targetFieldDescriptor);
				} else {
					// On the first mapping of a source column, the descriptor is swapped in under
					// the source name when that key exists, which keeps its position. For example,
					// with {A, B} and A->X, key A now holds X's descriptor; a later A->Y adds key
					// Y.
					if (newDescriptorMap.containsKey(sourceColumn)) {
						newDescriptorMap.put(sourceColumn, targetFieldDescriptor);
					} else {
						newDescriptorMap.put(targetField, targetFieldDescriptor);
					}
					sourceColumnsSeen.add(sourceColumn);
				}

				// Apply the mapping to the source data.
				try {
					// A mapping that fails on the data is logged and rethrown, because its descriptor
					// change above has already been made.
					sourceData.applyColumnMapping(columnMapping);
				} catch (Throwable t) {
					Log.error(CLASS_NAME, method, "Problem encountered while applying column mapping: {0}", t,
							new Object[] { t.getMessage() });
					throw t;
				}
			}

			// Replace the existing descriptor map with the new map (which has been updated with the new column mappings).
			descriptorsMap.clear();
			// The caller's map instance is refilled in place, so the caller sees the new entries
			// in the new order.
			descriptorsMap.putAll(newDescriptorMap);
		}
	}

	protected void deleteColumns(Map<String, ColumnDescriptor> descriptorsMap, ImportSourceData sourceData,
			DeleteColumnsConfig deleteColumnsConfig) {
		if (deleteColumnsConfig == null) {
			return;
		}

		// The data columns are deleted first; then descriptors are removed by name, and names not
		// in the map are ignored.
		sourceData.deleteColumn(deleteColumnsConfig);

		Set<String> columnsToDelete = deleteColumnsConfig.getDeletedColumns();

		for (String columnToDelete : columnsToDelete) {
			descriptorsMap.remove(columnToDelete);
		}
	}
}
