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

    /** A column read through the trading object's getter named after it ("Opening Pos": getOpeningPos); null where it has none. */
    static AbstractAccessMethod column(final String columnName, Class<?> valueClass) {
        return new AbstractAccessMethod(columnName, valueClass) {
            @Override
            public Object getValue(IPTSData data) {
                try {
                    return data.getClass().getMethod("get" + columnName.replace(" ", "")).invoke(data);
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        };
    }
}
