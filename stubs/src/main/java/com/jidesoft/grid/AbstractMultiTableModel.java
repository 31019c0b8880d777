/*
 * Stand-in for JIDE's com.jidesoft.grid.AbstractMultiTableModel (commercial, not served).
 */
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractMultiTableModel extends AbstractTableModel implements MultiTableModel {

    private static final long serialVersionUID = 1L;
}
