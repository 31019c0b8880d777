/*
 * Defines one row of import data, held in a backing object of type T and read and written as
 * string values by column key. Each row also keeps its own index and carries out the column steps
 * (deleting, mapping, merging and padding) on itself, so a row collection can apply a step by
 * calling it on every row.
 */
package com.aldavio.library.dataimport.configuration.beans;

import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingsConfig;
import com.aldavio.library.dataimport.configuration.configdata.DeleteColumnsConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnConfig;

public interface IRowData<T> {

	
	
	public String getValue(String key);
	public void setValue(String key, String value);
	public void cleanUp();
	public int getRowIndex();
	public void setRowIndex(int index);
	public int size();
	public IRowData<T> copy();
	public T getDataRow();
	public void setValues(T values);	
	public String toString();
	public void deleteColumn(DeleteColumnsConfig deleteColumnsConfig);
	public void applyColumnMapping(ColumnMappingConfig columnMapping, DataSourceType dataSourceType, String selectedFile) throws Throwable;
	public void mergeColumns(MergeColumnConfig mergeConfig, ColumnMappingsConfig columnMappingsConfig);
	public void padRowData(int paddingRequired);
	
	
}
