package com.aldavio.rules.ui;

import com.aldavio.rules.action.Action;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an action row: the action's name in the first column, its selected value in the others.
 */
public class ActionTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Object text = value;
        if (value instanceof Action && table.convertColumnIndexToModel(column) != 0) {
            text = ((Action) value).getSelectedValue();
        }
        return super.getTableCellRendererComponent(table, text == null ? "" : text.toString(), isSelected, hasFocus, row, column);
    }
}
