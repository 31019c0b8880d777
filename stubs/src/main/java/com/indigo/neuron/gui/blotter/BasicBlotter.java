/*
 * Stand-in for the host platform's blotter (com.indigo.neuron.gui.blotter.BasicBlotter): a table
 * over a master model, with the blotter's custom columns by name.
 */
package com.indigo.neuron.gui.blotter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import com.indigo.neuron.client.BasicTableModel;
import com.indigo.neuron.gui.IBlotter;
import com.indigo.utils.ICustomColumn;

public class BasicBlotter implements IBlotter {

    private final BasicTableModel masterTableModel = new BasicTableModel();
    private final JTable table = new JTable(masterTableModel);
    private final HashMap<String, ICustomColumn> customColumnMap = new HashMap<String, ICustomColumn>();

    @Override
    public JTable getTable() {
        return table;
    }

    public BasicTableModel getMasterTableModel() {
        return masterTableModel;
    }

    public Map<String, ICustomColumn> getCustomColumnMap() {
        return customColumnMap;
    }
}
