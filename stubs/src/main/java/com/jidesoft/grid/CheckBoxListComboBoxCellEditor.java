/*
 * Stand-in for JIDE's com.jidesoft.grid.CheckBoxListComboBoxCellEditor (commercial, not served):
 * ticks several of the given values in a CheckBoxListComboBox; the value is the ticked items, as a
 * String[] when that is the type.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

import com.jidesoft.combobox.CheckBoxListComboBox;

public class CheckBoxListComboBoxCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    private final Class<?> type;

    public CheckBoxListComboBoxCellEditor(Object[] values, Class<?> type) {
        super(new CheckBoxListComboBox(values, type));
        this.type = type;
    }

    public CheckBoxListComboBox getComboBox() {
        return (CheckBoxListComboBox) getComponent();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        getComboBox().setSelectedObjects(value instanceof Object[] ? (Object[]) value : value == null ? null
                : new Object[] { value });
        return getComboBox();
    }

    @Override
    public Object getCellEditorValue() {
        Object[] selected = getComboBox().getSelectedObjects();
        if (type == String[].class) {
            return Arrays.asList(selected).toArray(new String[selected.length]);
        }
        return selected;
    }
}
