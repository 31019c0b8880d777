/*
 * Adapts a library ImmutableColumnAccessMethod to IColumnWrapper, so ColumnFilterManager can mix
 * it by name with standard and custom columns.
 */
package com.aldavio.columnsfilters;

import com.indigo.base.IPTSData;
import com.aldavio.utils.customcolumn.ImmutableColumnAccessMethod;

/**
 * An immutable column of the library, read through its access method.
 */
public class ImmutableColumnAccessMethodColumnWrapper implements IColumnWrapper {

    private final ImmutableColumnAccessMethod immutableColumnAccessMethod;

    public ImmutableColumnAccessMethodColumnWrapper(ImmutableColumnAccessMethod immutableColumnAccessMethod) {
        this.immutableColumnAccessMethod = immutableColumnAccessMethod;
    }

    /**
     * Gives the typed method back, which the generic access method wrapper cannot.
     */
    public ImmutableColumnAccessMethod getImmutableColumnAccessMethod() {
        return immutableColumnAccessMethod;
    }

    @Override
    public String getColumnName() {
        return immutableColumnAccessMethod.getColumnName();
    }

    @Override
    public Object getValue(IPTSData ptsData) {
        // Reads the value straight from the method; the wrapper keeps no state of its own.
        return immutableColumnAccessMethod.getValue(ptsData);
    }
}
