/*
 * Stand-in for JIDE's com.jidesoft.grid.SpinnerCellEditor (commercial, not served): edits a whole
 * number in a spinner; registered for Integer under CONTEXT.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

public class SpinnerCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    public static final EditorContext CONTEXT = new EditorContext("SpinnerCellEditor");

    private final JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        spinner.setValue(value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(0));
        return spinner;
    }

    @Override
    public boolean stopCellEditing() {
        try {
            spinner.commitEdit();
        } catch (ParseException e) {
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return spinner.getValue();
    }
}
