/*
 * Stand-in for JIDE's com.jidesoft.grid.SortableTable (commercial, not served): a table over a
 * SortableTableModel (the given model is wrapped unless it already is one); a click on a column
 * header sorts by that column, ascending then descending (not a click the header consumed, such as
 * the AutoFilterTableHeader's filter click).
 */
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class SortableTable extends JideTable {

    private static final long serialVersionUID = 1L;

    private int sortedColumn = -1;
    private boolean ascending;
    private final MouseAdapter sorter = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            JTableHeader header = (JTableHeader) e.getSource();
            int viewColumn = header.columnAtPoint(e.getPoint());
            if (e.isConsumed() || viewColumn < 0 || !(getModel() instanceof SortableTableModel)) {
                return;
            }
            int column = convertColumnIndexToModel(viewColumn);
            SortableTableModel model = (SortableTableModel) getModel();
            if (!model.isColumnSortable(column)) {
                return;
            }
            ascending = (column == sortedColumn) ? !ascending : true;
            sortedColumn = column;
            model.sortColumn(column, ascending);
        }
    };

    public SortableTable(TableModel model) {
        super(model instanceof SortableTableModel ? model : new SortableTableModel(model));
        getTableHeader().addMouseListener(sorter);
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        if (getTableHeader() != null) {
            getTableHeader().removeMouseListener(sorter);
        }
        super.setTableHeader(header);
        if (header != null && sorter != null) {
            header.addMouseListener(sorter);
        }
    }
}
