/*
 * Stand-in for JIDE's com.jidesoft.grid.ListComboBoxCellEditor (commercial, not served): picks one
 * of the given values in a ListComboBox; an editable combo box also takes typed text.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.jidesoft.combobox.ListComboBox;

public class ListComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final ListComboBox comboBox;

    public ListComboBoxCellEditor(Object[] values, Class<?> type) {
        comboBox = new ListComboBox(values);
        comboBox.setType(type);
    }

    public ListComboBox getComboBox() {
        return comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        comboBox.setSelectedItem(value);
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        if (comboBox.isEditable() && comboBox.getEditor() != null) {
            String text = comboBox.getEditor().getText();
            return comboBox.convertStringToElement(text);
        }
        return comboBox.getSelectedItem();
    }
}
