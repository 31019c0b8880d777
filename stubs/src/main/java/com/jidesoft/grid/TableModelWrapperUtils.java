/*
 * Stand-in for JIDE's com.jidesoft.grid.TableModelWrapperUtils (commercial, not served): follows a
 * chain of wrapping models (sorting, filtering) down to the model they wrap.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public final class TableModelWrapperUtils {

    private TableModelWrapperUtils() {
    }

    /** The row of the innermost model shown at this row of the outer model. */
    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof TableModelWrapper && row >= 0) {
            TableModelWrapper wrapper = (TableModelWrapper) model;
            row = wrapper.getActualRowAt(row);
            model = wrapper.getActualModel();
        }
        return row;
    }

    /** The row of this outer model that shows the given row of the innermost model, or -1. */
    public static int getRowAt(TableModel model, int actualRow) {
        for (int row = 0; row < model.getRowCount(); row++) {
            if (getActualRowAt(model, row) == actualRow) {
                return row;
            }
        }
        return -1;
    }

    /** The first model in the chain that is of the given class, or null. */
    public static TableModel getActualTableModel(TableModel model, Class<?> type) {
        while (model != null) {
            if (type.isInstance(model)) {
                return model;
            }
            model = (model instanceof TableModelWrapper) ? ((TableModelWrapper) model).getActualModel() : null;
        }
        return null;
    }
}
