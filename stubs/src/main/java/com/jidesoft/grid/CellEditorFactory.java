/*
 * Stand-in for JIDE's com.jidesoft.grid.CellEditorFactory (commercial, not served): creates a new
 * cell editor each time one is needed.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {

    CellEditor create();
}
