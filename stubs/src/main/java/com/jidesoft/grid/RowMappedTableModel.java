/*
 * Part of the stand-ins for JIDE's table model wrappers (commercial, not served): the shared base of
 * SortableTableModel and FilterableTableModel, a view of another model through a list of its row
 * indices.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

abstract class RowMappedTableModel extends AbstractTableModel implements TableModelWrapper {

    private static final long serialVersionUID = 1L;

    protected final TableModel model;
    /** The wrapped model's row shown at each row of this view. */
    protected final List<Integer> rows = new ArrayList<Integer>();

    RowMappedTableModel(TableModel model) {
        this.model = model;
    }

    public TableModel getActualModel() {
        return model;
    }

    public abstract int getActualRowAt(int row);

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(getActualRowAt(row), column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(getActualRowAt(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, getActualRowAt(row), column);
    }
}
