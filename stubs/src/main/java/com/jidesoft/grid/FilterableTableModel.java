/*
 * Stand-in for JIDE's com.jidesoft.grid.FilterableTableModel (commercial, not served): shows only
 * the rows of another model whose values pass the filters set per column (a set of allowed values,
 * compared as text). Changes of the wrapped model and of the filters are passed on.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class FilterableTableModel extends RowMappedTableModel {

    private static final long serialVersionUID = 1L;

    private final Map<Integer, Set<String>> filters = new HashMap<Integer, Set<String>>();
    private final List<FilterableTableModelListener> listeners = new ArrayList<FilterableTableModelListener>();

    public FilterableTableModel(TableModel model) {
        super(model);
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                filter();
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    fireTableStructureChanged();
                } else {
                    fireTableDataChanged();
                }
            }
        });
        filter();
    }

    public boolean isColumnAutoFilterable(int column) {
        return true;
    }

    public boolean isValuePredetermined(int column) {
        return false;
    }

    /** Keeps only the rows whose value in the column is one of the given values (as text). */
    public void setFilter(int column, Set<String> allowedValues) {
        if (allowedValues == null) {
            filters.remove(column);
        } else {
            filters.put(column, allowedValues);
        }
    }

    public Set<String> getFilter(int column) {
        return filters.get(column);
    }

    public void clearFilters() {
        filters.clear();
    }

    /** Applies the filters as they stand now. */
    public void refresh() {
        filter();
        fireTableDataChanged();
        FilterableTableModelEvent event = new FilterableTableModelEvent(this);
        for (FilterableTableModelListener listener : new ArrayList<FilterableTableModelListener>(listeners)) {
            listener.filterableTableModelChanged(event);
        }
    }

    /** The distinct values (as text) of the column in the wrapped model, sorted. */
    public Set<String> getPossibleValues(int column) {
        Set<String> values = new TreeSet<String>();
        for (int row = 0; row < model.getRowCount(); row++) {
            values.add(String.valueOf(model.getValueAt(row, column)));
        }
        return values;
    }

    private void filter() {
        rows.clear();
        for (int row = 0; row < model.getRowCount(); row++) {
            boolean pass = true;
            for (Map.Entry<Integer, Set<String>> filter : filters.entrySet()) {
                if (!filter.getValue().contains(String.valueOf(model.getValueAt(row, filter.getKey())))) {
                    pass = false;
                    break;
                }
            }
            if (pass) {
                rows.add(row);
            }
        }
    }

    public void addFilterableTableModelListener(FilterableTableModelListener listener) {
        listeners.add(listener);
    }

    public void removeFilterableTableModelListener(FilterableTableModelListener listener) {
        listeners.remove(listener);
    }

    public int getActualRowAt(int row) {
        return (row < 0 || row >= rows.size()) ? -1 : rows.get(row);
    }
}
