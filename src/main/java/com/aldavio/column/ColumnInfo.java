/*
 * Serializable description of one column: its kind, its name and the Java type of its values. All
 * three are fixed at construction, since the class has no setters. ColumnManager builds these from
 * column wrappers or reads them from stored file trees, and hands out copies.
 */
package com.aldavio.column;

import java.io.Serializable;

public class ColumnInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ColumnType {STANDARD_COLUMN, IMMUTABLE_COLUMN, CUSTOM_COLUMN, DESTINATION_STRATEGY, PRICE_STRATEGY, QUANTITY_STRATEGY}

    private ColumnType columnType;
    private String columnName;
    private Class<?> returnType;

    public ColumnInfo(ColumnType columnType, String columnName, Class<?> returnType) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.returnType = returnType;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    public String getColumnName() {
        return columnName;
    }

    public Class<?> getReturnType() {
        return returnType;
    }

    @Override
    public String toString() {
        return "ColumnInfo [columnType=" + columnType + ", " +
                "columnName=" + columnName + ", " +
                "returnType=" + returnType + "]";
    }

    /**
     * Equality is object identity, because equals and hashCode are not overridden, so a copy is a
     * distinct member in any set.
     */
    public ColumnInfo copy() {
        return new ColumnInfo(columnType, columnName, returnType);
    }
}
