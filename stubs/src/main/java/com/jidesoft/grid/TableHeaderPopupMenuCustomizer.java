/*
 * Stand-in for JIDE's com.jidesoft.grid.TableHeaderPopupMenuCustomizer (commercial, not served):
 * adds items to the popup menu of a table header.
 */
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

public interface TableHeaderPopupMenuCustomizer {

    void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn);
}
