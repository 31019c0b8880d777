/*
 * Stand-in for JIDE's com.jidesoft.grid.ListComboBoxCellEditor (commercial, not served): picks one
 * of the given values in a list combo box (made by createListComboBox); an editable combo box also
 * takes typed text.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.combobox.ListExComboBox;

/**
 * One combo box, made once by the overridable createListComboBox, serves every cell; an editable
 * box with an editor yields its typed text converted to an element, any other box its selected
 * item.
 */
public class ListComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final ListExComboBox comboBox;

    public ListComboBoxCellEditor(Object[] values) {
        this(values, String.class);
    }

    public ListComboBoxCellEditor(Object[] values, Class<?> type) {
        comboBox = createListComboBox(new DefaultComboBoxModel(values), type);
    }

    protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
        ListComboBox combo = new ListComboBox(model);
        combo.setType(type);
        return combo;
    }

    public ListExComboBox getComboBox() {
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
            return comboBox.convertStringToElement(comboBox.getEditor().getText());
        }
        return comboBox.getSelectedItem();
    }
}
