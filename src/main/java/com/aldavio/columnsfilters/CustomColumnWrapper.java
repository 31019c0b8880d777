/*
 * Adapts a user or library ICustomColumn to IColumnWrapper, computing each row's value through the
 * column class.
 */
package com.aldavio.columnsfilters;

import com.indigo.base.IPTSData;
import com.indigo.utils.ICustomColumn;

import java.util.HashMap;

/**
 * A custom column, computed by its class.
 */
public class CustomColumnWrapper implements IColumnWrapper {

    private final ICustomColumn customColumn;

    public CustomColumnWrapper(ICustomColumn customColumn) {
        this.customColumn = customColumn;
    }

    public ICustomColumn getCustomColumn() {
        return customColumn;
    }

    @Override
    public String getColumnName() {
        return customColumn.getColumnName();
    }

    @Override
    public Object getValue(IPTSData ptsData) {
        // Each call passes a new empty HashMap, so nothing is carried from one row to the next
        // through that argument.
        return customColumn.getValue(ptsData, new HashMap());
    }
}
