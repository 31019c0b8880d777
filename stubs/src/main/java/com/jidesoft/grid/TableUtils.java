/*
 * Stand-in for JIDE's com.jidesoft.grid.TableUtils (commercial, not served): sizes each column to
 * fit its header and cells.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class TableUtils {

    private TableUtils() {
    }

    public static void autoResizeAllColumns(JTable table) {
        for (int column = 0; column < table.getColumnCount(); column++) {
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer() != null ? tableColumn.getHeaderRenderer()
                    : table.getTableHeader() == null ? null : table.getTableHeader().getDefaultRenderer();
            int width = 20;
            if (headerRenderer != null) {
                Component header = headerRenderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(),
                        false, false, -1, column);
                width = Math.max(width, header.getPreferredSize().width);
            }
            for (int row = 0; row < table.getRowCount(); row++) {
                Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            tableColumn.setPreferredWidth(width + table.getIntercellSpacing().width + 4);
        }
    }

    /** Sets one view column's width to what its header and/or its cells need. */
    public static void autoResizeColumn(JTable table, int column, boolean includeHeader, boolean includeData) {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        int width = 20;
        TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer() != null ? tableColumn.getHeaderRenderer()
                : table.getTableHeader() == null ? null : table.getTableHeader().getDefaultRenderer();
        if (includeHeader && headerRenderer != null) {
            width = Math.max(width, headerRenderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(),
                    false, false, -1, column).getPreferredSize().width);
        }
        for (int row = 0; includeData && row < table.getRowCount(); row++) {
            width = Math.max(width, table.prepareRenderer(table.getCellRenderer(row, column), row, column).getPreferredSize().width);
        }
        tableColumn.setPreferredWidth(width + table.getIntercellSpacing().width + 4);
    }

    /** Scrolls the table so that the row is in view. */
    public static void ensureRowVisible(JTable table, int row) {
        if (row >= 0 && row < table.getRowCount()) {
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }
}
