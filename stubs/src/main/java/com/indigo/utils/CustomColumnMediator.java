/*
 * Stand-in for the host platform's custom column mediator (com.indigo.utils.CustomColumnMediator):
 * reads the value of a named column of a trading object through the given column wrappers.
 */
package com.indigo.utils;

import com.indigo.base.IPTSData;
import com.aldavio.columnsfilters.IColumnWrapper;

import java.util.Map;

public final class CustomColumnMediator {

    private CustomColumnMediator() {
    }

    /** The value as text; null when the column is unknown or has no value. */
    public static String getStringValue(String columnName, IPTSData data, Map<String, IColumnWrapper> columns) {
        Object value = getValue(columnName, data, columns);
        return value == null ? null : String.valueOf(value);
    }

    /** The value as a number; 0 when the column is unknown, has no value or is not numeric. */
    public static double getDoubleValue(String columnName, IPTSData data, Map<String, IColumnWrapper> columns) {
        Object value = getValue(columnName, data, columns);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object getValue(String columnName, IPTSData data, Map<String, IColumnWrapper> columns) {
        IColumnWrapper column = columns == null ? null : columns.get(columnName);
        return column == null ? null : column.getValue(data);
    }
}
