/*
 * Stand-in for JIDE's com.jidesoft.grid.TableScrollPane (commercial, not served): a scroll pane
 * holding a main table and a row header table that scroll together. The row header table shows the
 * first rowHeaderColumns columns of the model, the main table the others, also after the model's
 * structure changes.
 */
package com.jidesoft.grid;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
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

    public void setTableModel(TableModel model, final int rowHeaderColumns) {
        final JTable main = createTable(model, sortable, MultiTableModel.REGULAR_COLUMN);
        final JTable header = createTable(model, sortable, MultiTableModel.HEADER_COLUMN);
        mainTable = main;
        rowHeaderTable = header;
        header.setSelectionModel(main.getSelectionModel());
        splitColumns(main, header, rowHeaderColumns);
        // the tables make no columns of their own: after a structure change of the model both get
        // theirs here, split again
        main.setAutoCreateColumnsFromModel(false);
        header.setAutoCreateColumnsFromModel(false);
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    splitColumns(main, header, rowHeaderColumns);
                }
            }
        });
        setViewportView(main);
        if (rowHeaderColumns > 0) {
            setRowHeaderView(header);
        } else {
            setRowHeader(null);
        }
    }

    /** The first rowHeaderColumns columns of the model to the row header table, the others to the main table. */
    private static void splitColumns(JTable main, JTable header, int rowHeaderColumns) {
        main.createDefaultColumnsFromModel();
        header.createDefaultColumnsFromModel();
        TableColumnModel mainColumns = main.getColumnModel();
        TableColumnModel headerColumns = header.getColumnModel();
        for (int i = mainColumns.getColumnCount() - 1; i >= 0; i--) {
            if (i < rowHeaderColumns) {
                mainColumns.removeColumn(mainColumns.getColumn(i));
            } else {
                headerColumns.removeColumn(headerColumns.getColumn(i));
            }
        }
        header.setPreferredScrollableViewportSize(header.getPreferredSize());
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
