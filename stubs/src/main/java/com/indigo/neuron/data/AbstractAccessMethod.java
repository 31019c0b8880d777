/*
 * Stand-in for the host platform's blotter column accessor
 * (com.indigo.neuron.data.AbstractAccessMethod): a named column of a value class that reads its
 * value from a trading object.
 */
package com.indigo.neuron.data;

import com.indigo.base.IPTSData;

public abstract class AbstractAccessMethod {

    private final String columnName;
    private final Class<?> valueClass;

    protected AbstractAccessMethod(String columnName, Class<?> valueClass) {
        this.columnName = columnName;
        this.valueClass = valueClass;
    }

    public String getColumnName() {
        return columnName;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

    public abstract Object getValue(IPTSData data);
}
