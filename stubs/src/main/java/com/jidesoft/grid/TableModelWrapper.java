/*
 * Stand-in for JIDE's com.jidesoft.grid.TableModelWrapper (commercial, not served): a model that
 * shows the rows of another model in another order or selection.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface TableModelWrapper extends TableModel {

    TableModel getActualModel();

    /** The row of the wrapped model shown at this row. */
    int getActualRowAt(int row);
}
