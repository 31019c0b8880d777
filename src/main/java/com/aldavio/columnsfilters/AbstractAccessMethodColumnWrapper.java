/*
 * Adapts a host access method to IColumnWrapper, passing the column name and each row's value
 * straight through to it.
 */
package com.aldavio.columnsfilters;

import com.indigo.base.IPTSData;
import com.indigo.neuron.data.AbstractAccessMethod;

/**
 * A standard column of the host, read through its access method.
 */
public class AbstractAccessMethodColumnWrapper implements IColumnWrapper {

    /**
     * The wrapped method; ColumnFilterManager builds one such wrapper per standard or plain
     * immutable column.
     */
    private final AbstractAccessMethod abstractAccessMethod;

    public AbstractAccessMethodColumnWrapper(AbstractAccessMethod abstractAccessMethod) {
        this.abstractAccessMethod = abstractAccessMethod;
    }

    public AbstractAccessMethod getAbstractAccessMethod() {
        return abstractAccessMethod;
    }

    @Override
    public String getColumnName() {
        return abstractAccessMethod.getColumnName();
    }

    @Override
    public Object getValue(IPTSData ptsData) {
        return abstractAccessMethod.getValue(ptsData);
    }
}
