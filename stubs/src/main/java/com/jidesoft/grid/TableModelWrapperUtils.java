/*
 * Stand-in for JIDE's com.jidesoft.grid.TableModelWrapperUtils (commercial, not served): maps a
 * row of a wrapping model (SortableTableModel) to the row of the model it wraps.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public final class TableModelWrapperUtils {

    private TableModelWrapperUtils() {
    }

    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof SortableTableModel && row >= 0) {
            SortableTableModel sortable = (SortableTableModel) model;
            row = sortable.getActualRowAt(row);
            model = sortable.getActualModel();
        }
        return row;
    }
}
