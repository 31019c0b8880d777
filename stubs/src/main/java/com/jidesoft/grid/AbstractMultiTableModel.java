/*
 * Stand-in for JIDE's com.jidesoft.grid.AbstractMultiTableModel (commercial, not served): a table
 * model split into header and regular columns, with no editor or converter context of its own
 * (subclasses name them per cell) and the column class as each cell's class.
 */
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

import com.jidesoft.converter.ConverterContext;

public abstract class AbstractMultiTableModel extends AbstractTableModel implements MultiTableModel,
        ContextSensitiveTableModel {

    private static final long serialVersionUID = 1L;

    public ConverterContext getConverterContextAt(int row, int column) {
        return null;
    }

    public EditorContext getEditorContextAt(int row, int column) {
        return null;
    }

    public Class<?> getCellClassAt(int row, int column) {
        return getColumnClass(column);
    }
}
