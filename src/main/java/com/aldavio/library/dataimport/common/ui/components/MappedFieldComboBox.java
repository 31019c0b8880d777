/*
 * A combo box over a two-column table, where each row is {stored value, display text}. Only the
 * display column goes into the model. getSelectedValue and setSelectedValue translate between the
 * two by scanning the rows in order, so the first matching row wins. setData replaces the model
 * and the table together, keeping the translation in step with the items shown.
 */
package com.aldavio.library.dataimport.common.ui.components;

import com.indigo.neuron.gui.PWDefaultComboBoxModel;
import com.indigo.utils.gui.ComboUtilities;

import javax.swing.JComboBox;

/**
 * This is a mapped field combo box.
 *
 */
public class MappedFieldComboBox extends JComboBox {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Mapped fields data. */
    private String[][] fieldsData;

    private static final int VALUE_INDEX = 0;
    private static final int DISPLAY_INDEX = 1;

    /**
     * Creates a {@code MappedFieldComboBox} using the data.
     *
     * @param fieldsData fields data {@code String[][]}
     */
    public MappedFieldComboBox(String[][] fieldsData) {
        super(new PWDefaultComboBoxModel(getDisplayItems(fieldsData)));
        this.fieldsData = fieldsData;
    }

    /**
     * Sets combo data.
     *
     * @param fieldsData fields data
     */
    public void setData(String[][] fieldsData) {
        setModel(new PWDefaultComboBoxModel(getDisplayItems(fieldsData)));
        this.fieldsData = fieldsData;
    }

    /**
     * Gets the selected value.
     *
     * @return the selected value
     */
    public String getSelectedValue() {
        return getValue(fieldsData, (String)getSelectedItem());
    }

    /**
     * Sets the selected value.
     *
     * @param logicalValue logical value
     */
    public void setSelectedValue(String logicalValue) {
        String displayValue = getDisplay(fieldsData, logicalValue);

        ComboUtilities.setSelectedString(this, displayValue, false);

        // An unknown value maps to display "". In that case, a non-empty logical value is itself
        // selected as a string. For example, with rows {{"A","Alpha"}}, setSelectedValue("B")
        // first tries "" and then "B". setSelectedValue(" A ") selects "Alpha".
        if(displayValue != null && displayValue.length() == 0 &&
            logicalValue != null && logicalValue.length() > 0) {
            ComboUtilities.setSelectedString(this, logicalValue, isEditable());
        }

    }

    private static String[] getDisplayItems(String[][] table) {
        String[] items = new String[table.length];
        for(int i = 0, len = table.length; i < len; i++) {
            items[i] = table[i][DISPLAY_INDEX];
        }

        return items;
    }

    /**
     * The input is trimmed, and null is treated as "", before an exact match against each row's
     * value column. That column must therefore hold no nulls. A miss returns "".
     */
    private static String getDisplay(String[][] table, String storage) {
        String trimmed = (storage == null) ? "" : storage.trim();

        for(int i = 0, len = table.length; i < len; i++) {
            if(table[i][VALUE_INDEX].equals(trimmed)) {
                return table[i][DISPLAY_INDEX];
            }
        }

        return "";
    }

    private static String getValue(String[][] table, String display) {
        String trimmed = (display == null) ? "" : display.trim();

        for(int i = 0, len = table.length; i < len; i++) {
            // Matching the trimmed display text reverses the lookup, so a selected "Alpha" yields
            // "A". Text with no matching row, or no selection at all, yields "".
            if(trimmed.equals(table[i][DISPLAY_INDEX])) {
                return table[i][VALUE_INDEX];
            }
        }

        return "";
    }
}
