/*
 * Holds the rows read from one data source, in list order, together with the source type and file
 * name. Column steps are forwarded to every row, and mapping also passes the source type and file
 * name so a row can take values from the file name. Positions for lookup and removal are
 * zero-based list indexes, while the index stored in each added row starts at one.
 */
package com.aldavio.library.dataimport.configuration.beans;

import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingsConfig;
import com.aldavio.library.dataimport.configuration.configdata.DeleteColumnsConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnConfig;
import com.aldavio.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ImportSourceData  {
	
	private List<IRowData<?>>		rowDataList = new ArrayList<IRowData<?>>();
	private DataSourceType			dataSourceType;
	private String							selectedFile;
	
	public ImportSourceData() {
		
	}
	
	public ImportSourceData(DataSourceType dataSourceType, String selectedFileName) {
		this.dataSourceType = dataSourceType;
		this.selectedFile = selectedFileName;
	}

	public List<IRowData<?>> getData() {
		return rowDataList;
	}
	
	public void setData(List<IRowData<?>> newRowData) {
		cleanUp();
		rowDataList.addAll(newRowData);
	}
	
	public void addRow() {
		int size = rowDataList.size();
		// The stored index is one more than the current row count: with 3 rows, the new row gets
		// index 4.
		MappedRowData dataRow = new MappedRowData(size+1);
		rowDataList.add(dataRow);
	}

	public void addRow(IRowData<?> rowData) {
		int size = rowDataList.size();
		rowData.setRowIndex(size+1);
		rowDataList.add(rowData);
	}

	public void removeRow(int rowIndex) {
		IRowData<?> rowData = getBeanAtRow(rowIndex);
		if (rowData == null) {
			return;
		}
		// Positions outside the list are ignored rather than thrown.
		rowDataList.remove(rowIndex);
	}

	public void removeRow(IRowData<?> rowData ) {
		// Removes the first element equal by equals(), which need not be this instance.
		rowDataList.remove(rowData);
	}
	
	public void removeRows(int ...rows) {
		
		if (rows == null) {
			return;
		}
		
		// All rows are looked up before any removal, because removing by position would shift
		// later rows: removeRows(0, 1) on [a, b, c] must remove a and b, not a and c.
		List<IRowData<?>> rowsToRemove = new ArrayList<IRowData<?>>();
		
		for (int row : rows) {
			IRowData<?> rowData = getBeanAtRow(row);
			if (rowData != null) {
				rowsToRemove.add(rowData);
			}
		}
		
		if (rowsToRemove.isEmpty()) {
			return;
		}
		
		// Removed by identity: rows with equal values elsewhere in the data stay.
		for (int index = rowDataList.size() - 1; index >= 0; index--) {
			// The outer loop walks backward so remove(index) never skips the element that follows
			// a removed one.
			for (IRowData<?> rowData : rowsToRemove) {
				if (rowDataList.get(index) == rowData) {
					rowDataList.remove(index);
					break;
				}
			}
		}
	}
	
	
	
	public IRowData<?> getBeanAtRow(int rowIndex) {
		if (rowDataList == null) {
			return null;
		}
		return (rowIndex >= 0) && (rowDataList.size() > rowIndex) ? rowDataList.get(rowIndex) : null;

	}

	public List<Object> getPossibleValues(String columnName) {
		
		if (rowDataList.isEmpty()) {
			return null;
		}
		
		// The TreeSet sorts and removes duplicates, so values b, a, b and an empty string give [a,
		// b]. No non-empty values at all gives null rather than an empty list.
		Set<String> possibleValues = new TreeSet<String>();
		
		for (IRowData<?> rowData : rowDataList) {
			String value = rowData.getValue(columnName);
			if (StringUtils.notNullOrEmpty(value)) {
				possibleValues.add(value);
			}
		}

		return possibleValues.isEmpty() ? null : new ArrayList<Object>(possibleValues);
	}
	
	public void deleteColumn(DeleteColumnsConfig deleteColumnsConfig) {
		
		if (isEmpty()) {
			return;
		}
		
		for (IRowData<?> rowData : rowDataList) {
			 rowData.deleteColumn(deleteColumnsConfig);
		}
	
	}
	
	public void applyColumnMapping(ColumnMappingConfig columnMapping) throws Throwable {
		
		if (isEmpty()) {
			return;
		}
		
		for (IRowData<?> rowData : rowDataList) {
			// An exception from any row stops the loop and leaves the earlier rows already mapped.
			rowData.applyColumnMapping(columnMapping, dataSourceType, selectedFile);
		}

	}

	public void mergeColumns(MergeColumnConfig mergeConfig, ColumnMappingsConfig columnMappingsConfig) {
		if (isEmpty()) {
			return;
		}
		
		for (IRowData<?> rowData : rowDataList) {
			rowData.mergeColumns(mergeConfig, columnMappingsConfig);
		}

	}
	
	
	public void cleanUp() {
		
		// Each row is emptied before the list is cleared, so code still holding one of these rows
		// sees it empty. setData runs this before adding the new rows.
		if (rowDataList.isEmpty() == false) {
			for (IRowData<?> rowData : rowDataList) {
				rowData.cleanUp();
			}
			rowDataList.clear();
			
		}
		
		
	}
	
	public boolean isEmpty() {
		return rowDataList.isEmpty();
	}
	
	public int size() {
		return rowDataList.size();
	}
	
	public ImportSourceData copy() {
		
		ImportSourceData copy = new ImportSourceData(dataSourceType, selectedFile);
		
		for (IRowData<?> originalRow : rowDataList) {
			// addRow renumbers each copied row from 1 to n.
			copy.addRow(originalRow.copy());
		}
		
		return copy;
	}
	
	public String toString() {
		
		if ((rowDataList == null) || rowDataList.isEmpty()) {
			return "[No Data]";
		}
		
		Object[] dataArray = rowDataList.toArray(new IRowData[]{});

		return StringMethods.buildDisplayValue(dataArray);
		
	}
	
}
