package com.aldavio.library.dataimport.configuration.beans;

import java.io.Serializable;

/**
 * Describes one column of imported data: its name, the name shown to the user, the type its
 * values convert to, whether it is a standard (blotter) or required column, its position and,
 * for a column read from a data source, the source's own name and position. Descriptors sort by
 * display name, ignoring case.
 */
public class ColumnDescriptor implements Serializable, Comparable<ColumnDescriptor> {

    private static final long serialVersionUID = 1L;

    private String columnName;
    private String columnDisplayName;
    private Class<?> type = String.class;
    private boolean standardColumn;
    private boolean requiredColumn;
    private int columnIndex = -1;
    private String originalColumnName;
    private int originalColumnIndex = -1;
    private IColumnDataValidator dataValidator;

    public ColumnDescriptor(String columnName) {
        this(columnName, String.class);
    }

    public ColumnDescriptor(String columnName, Class<?> type) {
        this.columnName = columnName;
        this.type = (type == null) ? String.class : type;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * The name shown to the user; the column name until another is set.
     */
    public String getColumnDisplayName() {
        return (columnDisplayName == null) ? columnName : columnDisplayName;
    }

    public void setColumnDisplayName(String columnDisplayName) {
        this.columnDisplayName = columnDisplayName;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public boolean isStandardColumn() {
        return standardColumn;
    }

    public void setStandardColumn(boolean standardColumn) {
        this.standardColumn = standardColumn;
    }

    public boolean isRequiredColumn() {
        return requiredColumn;
    }

    public void setRequiredColumn(boolean requiredColumn) {
        this.requiredColumn = requiredColumn;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setOriginalColumnName(String originalColumnName) {
        this.originalColumnName = originalColumnName;
    }

    public void setOriginalColumnIndex(int originalColumnIndex) {
        this.originalColumnIndex = originalColumnIndex;
    }

    public IColumnDataValidator getDataValidator() {
        return dataValidator;
    }

    public void setDataValidator(IColumnDataValidator dataValidator) {
        this.dataValidator = dataValidator;
    }

    /**
     * A copy with the same values; the validator is copied too.
     */
    public ColumnDescriptor copy() {
        ColumnDescriptor copy = new ColumnDescriptor(columnName, type);
        copy.columnDisplayName = columnDisplayName;
        copy.standardColumn = standardColumn;
        copy.requiredColumn = requiredColumn;
        copy.columnIndex = columnIndex;
        copy.originalColumnName = originalColumnName;
        copy.originalColumnIndex = originalColumnIndex;
        copy.dataValidator = (dataValidator == null) ? null : dataValidator.copy();
        return copy;
    }

    @Override
    public int compareTo(ColumnDescriptor other) {
        return String.CASE_INSENSITIVE_ORDER.compare(getColumnDisplayName(), other.getColumnDisplayName());
    }

    @Override
    public String toString() {
        return getColumnDisplayName();
    }
}
