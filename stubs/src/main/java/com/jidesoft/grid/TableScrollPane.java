/*
 * Stand-in for JIDE's com.jidesoft.grid.TableScrollPane (commercial, not served): a scroll pane
 * holding a main table and a row header table that scroll together. The row header table shows the
 * first rowHeaderColumns columns of the model, the main table the others.
 */
package com.jidesoft.grid;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    private JTable mainTable;
    private JTable rowHeaderTable;

    public TableScrollPane() {
        this(new DefaultTableModel(), 0);
    }

    public TableScrollPane(TableModel model) {
        this(model, 0);
    }

    public TableScrollPane(TableModel model, int rowHeaderColumns) {
        setTableModel(model, rowHeaderColumns);
    }

    public void setTableModel(TableModel model, int rowHeaderColumns) {
        mainTable = new JTable(model);
        rowHeaderTable = new JTable(model);
        rowHeaderTable.setSelectionModel(mainTable.getSelectionModel());
        TableColumnModel mainColumns = mainTable.getColumnModel();
        TableColumnModel headerColumns = rowHeaderTable.getColumnModel();
        for (int i = mainColumns.getColumnCount() - 1; i >= 0; i--) {
            if (i < rowHeaderColumns) {
                mainColumns.removeColumn(mainColumns.getColumn(i));
            } else {
                headerColumns.removeColumn(headerColumns.getColumn(i));
            }
        }
        setViewportView(mainTable);
        if (rowHeaderColumns > 0) {
            rowHeaderTable.setPreferredScrollableViewportSize(rowHeaderTable.getPreferredSize());
            setRowHeaderView(rowHeaderTable);
        } else {
            setRowHeader(null);
        }
    }

    public JTable getMainTable() {
        return mainTable;
    }

    public JTable getRowHeaderTable() {
        return rowHeaderTable;
    }
}
