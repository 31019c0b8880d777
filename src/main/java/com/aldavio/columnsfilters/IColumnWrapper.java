package com.aldavio.columnsfilters;

import com.indigo.base.IPTSData;

/**
 * One blotter column, whatever defines it: its name and its value for a row.
 */
public interface IColumnWrapper {

    String getColumnName();

    Object getValue(IPTSData ptsData);
}
