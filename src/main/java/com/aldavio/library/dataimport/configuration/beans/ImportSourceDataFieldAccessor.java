package com.aldavio.library.dataimport.configuration.beans;

import com.aldavio.library.conditions.beans.IFieldAccessor;

/**
 * Provides access to a specific row's column value to allow condiationl value defaulting
 * 
 *
 */
public class ImportSourceDataFieldAccessor implements IFieldAccessor {

	/**
	 * Returns null for a null source, for anything that isn't an IRowData, and for a missing
	 * column.
	 */
	@Override
	public Object getValue(String field, Object sourceData) {
		
		if (sourceData == null) {
			return null;
		}
		
		if (sourceData instanceof IRowData<?>) {
			IRowData<?> rowData = (IRowData<?>)sourceData;
			return rowData.getValue(field);
		}
		
		return null;
	}

}
