package com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor;

import com.aldavio.library.dataimport.common.ui.components.propertytable.SelectionMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Describes one data column: name, type, allowed values, selection mode, width and default value.
 */
public class CustomTableDataColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The default time format. */
    public static final String DEFAULT_TIME_FORMAT = "HH:mm";

    /** The name of the column */
    private String columnName;

    /** The data type of the column. */
    private Class<?> type;

    /** Indicates whether the column contains specific values. */
    private boolean enumeration;

    /** Indicates whether the column is for setting time only. */
    private boolean setTimeOnly = false;

    /** The default value of the column. */
    private Serializable defaultValue;

    /** The column width in the table. */
    private int columnWidth;

    /** The values that can be used in this column. */
    private String[] values = new String[0];

    /**
     * If the mode of selection is single, then each cell should be a ComboBox;
     * if the mode is multiple, then each cell should be a list-combo.
     */
    private SelectionMode selectionMode = SelectionMode.SINGLE_SELECTION;

    public String getColumnName() {
        return columnName;
    }

    /**
     * Gets the selection mode of the column
     *
     * @return the selection mode
     */
    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    /**
     * Specifies the selection mode for the values that can be used in the
     * column
     *
     * @param mode single selection or multiple selection
     */
    public void setItemSelectionMode(SelectionMode mode) {
        selectionMode = mode;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public boolean isEnumeration() {
        return enumeration;
    }

    public void setEnumeration(boolean enumeration) {
        this.enumeration = enumeration;
    }

    /**
     * Created on first call and cached, so every call returns the same instance. For a Date
     * column, the value holds the time of that first call.
     */
    public Serializable getDefaultValue() {
        if (defaultValue == null) {
            defaultValue = createDefaultValue();
        }
        return defaultValue;
    }

    public void setDefaultValue(Serializable defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * Values whose first entry is blank are stored as given, using the caller's array. Otherwise
     * single selection gets a blank entry prepended, so {"A","B"} becomes {"","A","B"}. Multiple
     * selection keeps the list unchanged. The current selection mode decides which happens.
     */
    public void setValues(String... values) {
        if (values.length > 0 && values[0].trim().equals("")) {
            this.values = values;
        } else {
            List<String> valuesList = new ArrayList<String>();
            valuesList.addAll(Arrays.asList(values));
            if (selectionMode == SelectionMode.SINGLE_SELECTION) {
                // add a blank item as default value
                valuesList.add(0, "");
            }
            this.values = valuesList.toArray(new String[0]);
        }
    }

    /**
     * Gets the column width of the column in the table.
     *
     * @return the column width
     */
    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Sets the column width of the column for the table.
     *
     * @param columnWidth the column width
     */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * The attribute true means the data column sets only time.
     *
     * @return the setTimeOnly
     */
    public boolean isSetTimeOnly() {
        return setTimeOnly;
    }

    /**
     * Sets the value of the setTimeOnly.
     *
     * @param setTimeOnly the setTimeOnly to set
     */
    public void setSetTimeOnly(boolean setTimeOnly) {
        this.setTimeOnly = setTimeOnly;
    }

    /**
     * Creates a default value for the column depending on its type.
     *
     * @return the default value of the column
     */
    private Serializable createDefaultValue() {
        // Types are compared by identity, so primitive classes such as int.class, and a null type,
        // fall through to the empty string.
        if (type == Date.class) {
            return new Date();
        }
        if (type == Boolean.class) {
            return false;
        }
        if (type == Integer.class) {
            return 0;
        }
        if (type == Float.class) {
            // The cast keeps the boxed value a Float, matching the column type.
            return (float) 0.0;
        }
        if (type == Double.class) {
            return 0.0;
        }
        if (type == Long.class) {
            return 0L;
        }
        return "";
    }

}
