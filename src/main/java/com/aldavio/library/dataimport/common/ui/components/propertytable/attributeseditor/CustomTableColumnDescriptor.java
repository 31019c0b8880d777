package com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor;

import com.aldavio.library.dataimport.common.ui.components.propertytable.CustomTableDataCollection;
import com.aldavio.library.dataimport.common.ui.components.propertytable.SelectionMode;
import com.aldavio.library.dataimport.common.util.StringMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Describes the columns and panel sizing of a table-valued attribute editor. The default column
 * list is synchronized, but setTableColumns installs whatever list it is given.
 */
public class CustomTableColumnDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Show at most <CODE>3</CODE> columns at a time in the panel by default. */
    public static final int DEFAULT_VISIBLE_DATA_COLUMNS = 3;

    /** The default height of the panel. */
    public static final int DEFAULT_PANEL_HEIGHT = 200;

    /** The default column that collectively displays all the values of the table collection. */
    public static final int DEFAULT_DISPLAY_VALUE_COLUMN = 0;

    /**
     * Contains the maximum number of columns to show at a time in the
     * editor panel.
     */
    private int visibleDataColumns = DEFAULT_VISIBLE_DATA_COLUMNS;

    /** The height of the editor panel. */
    private int panelHeight = DEFAULT_PANEL_HEIGHT;

    /** The column index that contains all the values of the row. */
    private int displayValueColumn = DEFAULT_DISPLAY_VALUE_COLUMN;

    /** The CustomTableDataValidator for validating the data in the table. */
    private CustomTableDataValidator validator = null;

    /** The array List representing the columns of the table. */
    private List<CustomTableDataColumn> tableColumns = Collections.synchronizedList(new ArrayList<CustomTableDataColumn>());

    /**
     * Not range checked against the number of columns.
     */
    public void setDisplayValueColumn(int column) {
        displayValueColumn = column;
    }

    /**
     * Gets the column index that contains all the values of the row.
     *
     * @return the display value column
     */
    public int getDisplayValueColumn() {
        return displayValueColumn;
    }

    /**
     * Returns the number of columns that are visible at a time in the
     * editor panel.
     *
     * @return the number of visible columns
     */
    public int getVisibleDataColumns() {
        return visibleDataColumns;
    }

    /**
     * Specifies how many data columns be visible at a time in the table panel.
     *
     * @param columns the maximum columns to show at a time in the table panel
     */
    public void setVisibleDataColumns(int columns) {
        // Not range checked. The panel shows at most the smaller of this value and the actual
        // column count.
        visibleDataColumns = columns;
    }

    /**
     * Returns the height of the editor panel.
     *
     * @return the panel's height
     */
    public int getPanelHeight() {
        return panelHeight;
    }

    /**
     * Specifies the height of the editor panel.
     *
     * @param height the height of the Table data collection Panel
     */
    public void setPanelHeight(int height) {
        panelHeight = height;
    }

    /**
     * Returns the list of objects that contain information about the columns.
     *
     * @return the list of data column objects
     */
    public List<CustomTableDataColumn> getTableColumns() {
        // This returns the list itself, not a copy. A table model built from it copies column
        // names, types and contexts when it is constructed. Columns added after that point are not
        // seen by that model.
        return tableColumns;
    }

    /**
     * Specifies the list of data column objects that describes the columns of
     * the table data collection.
     *
     * @param tableColumns the list of data column objects
     */
    public void setTableColumns (List<CustomTableDataColumn> tableColumns) {
        // Replaces the default synchronized list with the given list, as is. A null list makes
        // later addColumn calls fail.
        this.tableColumns = tableColumns;
    }

    /**
     * Defines a new attribute column with the given name; the data type of the
     * column is <CODE>java.lang.String</CODE>. The newly created column will
     * be added at the end of the column list.
     *
     * @param columnName the name of the column to add to the table
     * @return the new defined column attribute.
     */
    public CustomTableDataColumn addColumn(String columnName) {
        return addColumn(columnName, String.class);
    }

    /**
     * Defines a new attribute column with the given name, and the given data
     * type. The newly created column will be added at the end of the column list.
     *
     * @param columnName the name of the column to add to the table
     * @param type the data type of the created column
     * @return the new defined column
     */
    public CustomTableDataColumn addColumn(String columnName, Class<?> type) {
        return addColumn(columnName, type, false);
    }

    /**
     * Defines a single-selection column with the given values.
     *
     * @param columnName the name of the column to add to the table
     * @param values the value strings that are allowed in the column
     * @return the new defined column
     */
    public CustomTableDataColumn addColumn(String columnName, String... values) {
        // A call with only a name resolves to the one-argument String overload, not this one. At
        // least one value is needed to get an enumeration column.
        return addColumn(columnName, SelectionMode.SINGLE_SELECTION, values);
    }

    /**
     * Defines a new column with the given name and the given allowed values. The
     * newly created column will be added at the end of the column list.
     *
     * @param columnName the name of the column to add to the table
     * @param selectionMode the mode of selection for the items in the column
     * @param values the value strings that are allowed in the column
     * @return the new defined column
     */
    public CustomTableDataColumn addColumn(String columnName, SelectionMode selectionMode, String... values) {
        // create the column attributes
        CustomTableDataColumn column = new CustomTableDataColumn();
        column.setColumnName(columnName);
        column.setEnumeration(true);
        // Single selection stores one String per cell, while multiple selection stores a String[].
        // This matches the String[] check box list editor used by the panel.
        column.setType(selectionMode == SelectionMode.SINGLE_SELECTION ? String.class : String[].class);
        // The mode must be set before setValues, because setValues reads it to decide whether to
        // prepend a blank item.
        column.setItemSelectionMode(selectionMode);
        // With null values, the column keeps its empty value array.
        if (values != null) {
            column.setValues(values);
        }

        // add the column and return it
        tableColumns.add(column);
        return column;
    }

    /**
     * Defines a new column with the given name, and the given data type. The
     * newly created column will be added at the end of the column list.
     *
     * @param columnName the name of the column to add to the table
     * @param type the data type of the created column
     * @param setTimeOnly whether the data column will add time only
     * @return the new defined column
     */
    public CustomTableDataColumn addColumn(String columnName, Class<?> type, boolean setTimeOnly) {
        // create the column attributes
        CustomTableDataColumn column = new CustomTableDataColumn();
        column.setType(type);
        column.setColumnName(columnName);
        // The time-only flag is applied only to Date columns; for any other type it is ignored.
        if (type == Date.class) {
            column.setSetTimeOnly(setTimeOnly);
        }
        // add the column and return it
        tableColumns.add(column);
        return column;
    }

    /**
     * Retrieves the column attribute object from the list for the given index.
     * If the index is out of bound, a null value will be returned.
     *
     * @param index the index from which to extract the column attribute
     * @return the column attribute
     */
    public CustomTableDataColumn getAttributeColumnAt(int index) {
        // Indices below 0 or at or past the list size yield null instead of throwing.
        return ((index < 0) || (tableColumns.size() <= index))
                ? null : tableColumns.get(index);
    }

    /**
     * Sets the data validator which evaluates the validity of the data entered
     * by the user.
     *
     * @param validator the CustomTableDataValidator to evaluate the data
     */
    public void setValidator(CustomTableDataValidator validator) {
        this.validator = validator;
    }

    /**
     * Retrieves the data validator to be used to validate the table data.
     *
     * @return the CustomTableDataValidator
     */
    public CustomTableDataValidator getValidator() {
        return validator;
    }

    /**
     * Returns a string that represents the given data values.
     *
     * @param data the data to whose values concatenate
     * @return the concatenated values of the data
     */
    public String formatDisplayValue(CustomTableDataCollection data) {
        return StringMethods.buildDisplayValue(data, this);
    }

}
