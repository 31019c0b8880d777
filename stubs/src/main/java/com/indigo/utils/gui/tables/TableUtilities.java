/*
 * Stand-in for the host platform's table helpers (com.indigo.utils.gui.tables.TableUtilities).
 */
package com.indigo.utils.gui.tables;

import javax.swing.JTable;

public final class TableUtilities {

    private TableUtilities() {
    }

    /** The names of the table's columns, in view order. */
    public static String[] getColumnNames(JTable table) {
        String[] names = new String[table.getColumnCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = table.getColumnName(i);
        }
        return names;
    }

    /** Scrolls the named column into view; false when the table has no such column. */
    public static boolean scrollToColumn(JTable table, String columnName) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(columnName)) {
                table.scrollRectToVisible(table.getCellRect(Math.max(0, table.getSelectedRow()), i, true));
                return true;
            }
        }
        return false;
    }
}
