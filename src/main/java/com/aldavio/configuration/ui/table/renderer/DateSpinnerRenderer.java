/*
 * Shows a Date cell as text in DateSpinnerEditor's time pattern, so the cell reads the same
 * whether it is displayed or being edited. Any other value goes to the default renderer unchanged.
 */
package com.aldavio.configuration.ui.table.renderer;

import com.aldavio.configuration.ui.table.editor.DateSpinnerEditor;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a table cell holding a time (a Date) in the format of DateSpinnerEditor.
 */
public class DateSpinnerRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // For example, a Date at 09:05:30 on any day shows as "09:05:30", and the day itself is
        // not shown.
        Object shown = value instanceof Date ? new SimpleDateFormat(DateSpinnerEditor.TIME_FORMAT).format((Date) value) : value;
        return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
    }
}
