/*
 * Stand-in for JIDE's com.jidesoft.grid.SortableTableModel (commercial, not served): a view of
 * another model whose rows can be sorted by a column (ascending or descending, by the values'
 * natural order when comparable, else by their text); columns can be made unsortable. Changes of
 * the wrapped model are passed on.
 */
package com.jidesoft.grid;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class SortableTableModel extends RowMappedTableModel {

    private static final long serialVersionUID = 1L;

    private final Set<Integer> unsortable = new HashSet<Integer>();
    private int sortColumn = -1;
    private boolean ascending = true;

    public SortableTableModel(TableModel model) {
        super(model);
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                resort();
                fireTableChanged(new TableModelEvent(SortableTableModel.this, 0, Integer.MAX_VALUE, TableModelEvent.ALL_COLUMNS));
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    fireTableStructureChanged();
                }
            }
        });
        resort();
    }

    public int getActualRowAt(int row) {
        return (row < 0 || row >= rows.size()) ? row : rows.get(row);
    }

    public void setColumnSortable(int column, boolean sortable) {
        if (sortable) {
            unsortable.remove(column);
        } else {
            unsortable.add(column);
        }
    }

    public boolean isColumnSortable(int column) {
        return !unsortable.contains(column);
    }

    /** Sorts by the column; -1 restores the wrapped model's order. */
    public void sortColumn(int column, boolean ascending) {
        if (column >= 0 && !isColumnSortable(column)) {
            return;
        }
        // Only one sort column is kept, so each call replaces the previous sort, whereas JIDE's
        // SortableTableModel can sort by several columns at once.
        this.sortColumn = column;
        this.ascending = ascending;
        resort();
        fireTableDataChanged();
    }

    private void resort() {
        rows.clear();
        for (int i = 0; i < model.getRowCount(); i++) {
            rows.add(i);
        }
        if (sortColumn < 0 || sortColumn >= model.getColumnCount()) {
            return;
        }
        Collections.sort(rows, new Comparator<Integer>() {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public int compare(Integer a, Integer b) {
                Object x = model.getValueAt(a, sortColumn);
                Object y = model.getValueAt(b, sortColumn);
                int result;
                if (x == null || y == null) {
                    result = x == y ? 0 : x == null ? -1 : 1;
                } else if (x instanceof Comparable && x.getClass() == y.getClass()) {
                    result = ((Comparable) x).compareTo(y);
                } else {
                    result = x.toString().compareTo(y.toString());
                }
                return ascending ? result : -result;
            }
        });
    }
}
