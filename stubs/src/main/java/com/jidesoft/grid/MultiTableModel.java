/*
 * Stand-in for JIDE's com.jidesoft.grid.MultiTableModel (commercial, not served): a model whose
 * columns are split between a row header table, the main table and a footer.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface MultiTableModel extends TableModel {

    int REGULAR_COLUMN = 0;
    int HEADER_COLUMN = 1;
    int FOOTER_COLUMN = 2;

    int getColumnType(int columnIndex);

    int getTableIndex(int columnIndex);
}
