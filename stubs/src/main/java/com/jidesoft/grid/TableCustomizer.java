/*
 * Stand-in for JIDE's com.jidesoft.grid.TableCustomizer (commercial, not served): sets up a table a
 * TableScrollPane creates.
 */
package com.jidesoft.grid;

import javax.swing.JTable;

public interface TableCustomizer {

    void customize(JTable table);
}
