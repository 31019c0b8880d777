/*
 * Stand-in for the host platform's blotter table model (com.indigo.neuron.client.BasicTableModel):
 * the blotter's columns by name, the user-defined (custom) ones among them.
 */
package com.indigo.neuron.client;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class BasicTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final ArrayList<String> columnNames = new ArrayList<String>();
    private final Set<String> customColumnNames = new LinkedHashSet<String>();

    /** Adds a column; a custom column is a user-defined one. */
    public void addColumn(String name, boolean custom) {
        columnNames.add(name);
        if (custom) {
            customColumnNames.add(name);
        }
        fireTableStructureChanged();
    }

    public ArrayList<String> getColumnNames() {
        return new ArrayList<String>(columnNames);
    }

    public String[] getCustomColumnNames() {
        return customColumnNames.toArray(new String[customColumnNames.size()]);
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public String getColumnName(int column) {
        return columnNames.get(column);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return null;
    }
}
