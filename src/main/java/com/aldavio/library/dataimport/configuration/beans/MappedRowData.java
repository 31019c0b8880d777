/*
 * Stores one imported row as an insertion-ordered map from column name to text, and changes it in
 * place for each import step. The steps remove columns, pad with generated columns, write a mapped
 * target field, and join several columns into one. Mapping and merging pass values through
 * translateValue and fall back to defaults when the translated text is empty. setValues takes over
 * the given map directly, which is how copy hands the new row its own map.
 */
package com.aldavio.library.dataimport.configuration.beans;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingsConfig;
import com.aldavio.library.dataimport.configuration.configdata.DeleteColumnsConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnConfig;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingFunction;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Models a row of data from a source.
 * 
 *  
 *
 */
public class MappedRowData extends AbstractRowData<Map<String, String>> {

	/**
	 * Insertion order keeps columns in source order, and padRowData numbers new columns from the
	 * current size.
	 */
	private Map<String, String> rowDataMap = new LinkedHashMap<String, String>();
	
	public MappedRowData() {
		
	}
	
	public MappedRowData(int rowIndex) {
		super(rowIndex);
	}
	
	public String getValue(String key) {
		return rowDataMap.get(key);
	}

	public void setValue(String key, String value) {
		rowDataMap.put(key, value);
	}
	  
	public void cleanUp() {
		rowDataMap.clear();
	}
	
	public int size() {
		return rowDataMap.size();
	}

	public MappedRowData copy() {
		
		// The copy gets its own map, so later edits on either row do not reach the other. Its row
		// index is left at the no-argument constructor's value.
		MappedRowData copy = new MappedRowData();
		copy.setValues(new LinkedHashMap<String, String>(rowDataMap)); 
		
		return copy;
	}
	
	public Map<String, String> getDataRow() {
		return rowDataMap;
	}
	
	public void padRowData(int padCount) {

		// With 3 columns and padCount 2, this adds Column4 and Column5, each set to an empty
		// string.
		int columnIndex = rowDataMap.size() + 1;

		for (int index = 0; index < padCount; index++ ) {

			String newColumnName = MessageFormat.format("Column{0}", columnIndex);
			setValue(newColumnName, "");
			columnIndex++;
		}
	}

	public void deleteColumn(DeleteColumnsConfig deleteColumnsConfig) {
		Set<String> columnsToDelete = deleteColumnsConfig.getDeletedColumns();

		for (String columnToDelete : columnsToDelete) {
			rowDataMap.remove(columnToDelete);
		}

	}

	protected String getFileNameGroup(DataSourceType dataSourceType, String selectedFile, String regexPattern) throws Throwable {

		// The pattern must match the whole file name, ignoring case. With no groups the whole
		// match is returned, otherwise group 1: for pattern trades_(\d+)\.csv and file
		// Trades_42.csv the result is 42. A name that does not match gets the marker text below,
		// and an invalid pattern throws PatternSyntaxException.
		Pattern pattern = Pattern.compile(regexPattern, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(selectedFile);

		if (matcher.matches()) {
			int groupCount = matcher.groupCount();

			if (groupCount == 0) {
				return matcher.group(0);
			} else if (groupCount >= 1) {
				return matcher.group(1);
			}
		}
		
		return "[UNKNONN]";
		
		
	}


	@Override
	public void applyColumnMapping(ColumnMappingConfig columnMapping, DataSourceType dataSourceType, String selectedFile) throws Throwable {
	
		String method = "applyColumnMapping";
		String sourceColumnName = columnMapping.getSourceColumnName();
		String targetField = columnMapping.getTargetField();
		MappingFunction mappingFunction = columnMapping.getMappingFunction();
		String defaultValue = columnMapping.getDefaultValue();
		boolean alwaysOverwrite = columnMapping.isOverwrite();
		
		String columnValue = null;
		
		// Source names starting with >DEFAULT or >FILENAME are pseudo-columns. For >FILENAME the
		// mapping's default value holds the regular expression, applied only to the last part of
		// the path.
		if (sourceColumnName.startsWith(">DEFAULT")) {
			columnValue = defaultValue;
		} else if (sourceColumnName.startsWith(">FILENAME")) {
			
			File file = new File(selectedFile);
			String fileName = file.getName();
			
			Log.notice(CLASS_NAME, method, "FileName: [{0}], Expression: [ {1} ]", new Object[]{fileName, defaultValue});
			
			// delegate to sub classes to parse the filename
			columnValue = getFileNameGroup(dataSourceType, fileName,  defaultValue);
			
		} else {
			
			columnValue = rowDataMap.get(sourceColumnName);
		
			// For a real column, either an empty value or the overwrite flag replaces the source
			// value with the default.
			if (StringUtils.isNullOrEmpty(columnValue)) {
				columnValue = defaultValue;
			} else {
				if (alwaysOverwrite) {
					columnValue = defaultValue;
				} else {
					if (StringUtils.isNullOrEmpty(columnValue)) {
						columnValue = defaultValue;
					}
				}
			}
			
		}
		
		columnValue = translateValue(mappingFunction, sourceColumnName, targetField, columnValue, method);
		
		// Translation can empty a value, so the default is applied again afterwards.
		if (StringUtils.isNullOrEmpty(columnValue)) {
			columnValue = defaultValue;
		}

		// The source column stays in the row; only the target field is written or overwritten.
		rowDataMap.put(targetField, columnValue);
	}
	
	
	public void mergeColumns(MergeColumnConfig mergeConfig, ColumnMappingsConfig columnMappingsConfig) {
	
		// Without a merge config there is nothing to merge; a null mappings config counts as no mappings.
		if (mergeConfig == null) {
			return;
		}
		
		String method = "mergeColumn";
	
		// Example with separator " ": sources are [First, Last], First holds Ann, and Last is
		// empty while its first mapping targets Surname, which holds Lee. The result is "Ann Lee".
		List<String> sourceColumnNames = mergeConfig.getSourceColumns();
	
		if ((sourceColumnNames == null) || (sourceColumnNames.isEmpty())) {
			return;
		}
	
		String separator = mergeConfig.getSeparator();
		String targetField = mergeConfig.getTargetField();
	
		StringBuilder builder = new StringBuilder();
		
		int index = 0;
	
		for (String sourceColumn : sourceColumnNames) {
			
			String sourceValue = rowDataMap.get(sourceColumn);
				
			List<ColumnMappingConfig> mappingConfigs = (columnMappingsConfig == null) ? null
					: columnMappingsConfig.getColumnMapping(sourceColumn);
			
			if ((mappingConfigs == null) || (mappingConfigs.isEmpty())) {
				if (mappingConfigs == null) {
					mappingConfigs = new ArrayList<ColumnMappingConfig>();
				}
				// need to provide some default data so no null pointer exceptions
				ColumnMappingConfig fakeConfig = new ColumnMappingConfig();
				// The generated config maps the column to itself, so the steps below still have a
				// config to read.
				fakeConfig.setSourceColumnName(sourceColumn);
				fakeConfig.setTargetField(sourceColumn);
				mappingConfigs.add(fakeConfig);
			}
			
			ColumnMappingConfig mappingConfig = mappingConfigs.get(0);
			
			String defaultValue = mappingConfig.getDefaultValue();
			
			if (StringUtils.isNullOrEmpty(defaultValue)) {
				defaultValue = "";
			}
			
			if (StringUtils.isNullOrEmpty(sourceValue)) {
				// An empty source value is looked up again under the mapped target name, so
				// merging still finds values that applyColumnMapping has already moved.
				sourceColumn = mappingConfig.getTargetField();
				sourceValue = rowDataMap.get(sourceColumn);
			}
	
			MappingFunction mappingFunction = mappingConfig.getMappingFunction();
			
			sourceValue = translateValue(mappingFunction, sourceColumn, targetField, sourceValue, method);
			
			if (StringUtils.isNullOrEmpty(sourceValue)) {
				sourceValue = defaultValue;
			}
			
			builder.append(sourceValue);
	
			if ((index + 1) < sourceColumnNames.size()) {
				builder.append(separator);
			}
	
			index++;
			
		}
	
		rowDataMap.put(targetField, builder.toString());
	}


	@Override
	public void setValues(Map<String, String> newValues) {
		// The old map is cleared before it is replaced, so a map obtained earlier from getDataRow
		// is emptied. The new map is kept as given, not copied.
		cleanUp();
		rowDataMap = newValues;
	}
	
	
	public String toString() {
		
		if (rowDataMap.isEmpty()) {
			return "[No Data]";
		}
		
		return StringMethods.buildDisplayValue(rowDataMap);
	}

	
	/*
	 * Rows are equal when their column maps are equal.
	 */
	@Override
	protected boolean isEqualTo(Object object) {
		
		if (object instanceof MappedRowData == false) {
			return false;
		}
		
		MappedRowData otherRowData = (MappedRowData)object;
		return rowDataMap.equals(otherRowData.getDataRow());
	}



}
