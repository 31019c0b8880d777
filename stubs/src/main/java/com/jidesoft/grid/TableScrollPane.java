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
    private boolean sortable;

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
        mainTable = createTable(model, sortable, MultiTableModel.REGULAR_COLUMN);
        rowHeaderTable = createTable(model, sortable, MultiTableModel.HEADER_COLUMN);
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

    /**
     * A sortable pane over a MultiTableModel: its header columns go to the row header table, and
     * both tables sort together through one SortableTableModel.
     */
    public TableScrollPane(TableModel model, boolean sortable) {
        this.sortable = sortable;
        TableModel multi = TableModelWrapperUtils.getActualTableModel(model, MultiTableModel.class);
        int headerColumns = 0;
        while (multi != null && headerColumns < multi.getColumnCount()
                && ((MultiTableModel) multi).getColumnType(headerColumns) == MultiTableModel.HEADER_COLUMN) {
            headerColumns++;
        }
        setTableModel(sortable && !(model instanceof SortableTableModel) ? new SortableTableModel(model) : model,
                headerColumns);
    }

    /** The table for the columns of one type (MultiTableModel.REGULAR_COLUMN, HEADER_COLUMN). */
    protected JTable createTable(TableModel model, boolean sortable, int type) {
        return sortable ? new SortableTable(model) : new JideTable(model);
    }

    /** The selected rows (the tables share one selection). */
    public int[] getSelectedRows() {
        return mainTable.getSelectedRows();
    }

    public JTable getMainTable() {
        return mainTable;
    }

    public JTable getRowHeaderTable() {
        return rowHeaderTable;
    }
}
