/*
 * Edits a Date table cell in a spinner that shows and steps hours, minutes and seconds. One
 * spinner and one model serve every cell in turn. getTableCellEditorComponent loads the cell
 * value, stopCellEditing commits typed text, and getCellEditorValue reads the model's date back.
 */
package com.aldavio.configuration.ui.table.editor;

import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.table.TableCellEditor;

/**
 * Edits a table cell holding a time (a Date) in a spinner.
 */
public class DateSpinnerEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    public static final String TIME_FORMAT = "HH:mm:ss";

    private final SpinnerDateModel model = new SpinnerDateModel();
    private final JSpinner spinner = new JSpinner(model);

    public DateSpinnerEditor() {
        spinner.setEditor(new JSpinner.DateEditor(spinner, TIME_FORMAT));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Any value that is not a Date, null included, starts the spinner at the current time, so
        // the model only ever receives a Date.
        model.setValue(value instanceof Date ? value : new Date());
        return spinner;
    }

    @Override
    public Object getCellEditorValue() {
        return model.getDate();
    }

    @Override
    public boolean stopCellEditing() {
        try {
            // Typed text reaches the model only on commit. If the text does not parse, returning
            // false keeps the editor open.
            spinner.commitEdit();
        } catch (ParseException e) {
            return false;
        }
        return super.stopCellEditing();
    }
}
