/*
 * Gives the process one shared ColumnFilterManager, created on first request.
 */
package com.aldavio.columnsfilters;

/**
 * Holds the process's column filter manager.
 */
public final class ColumnFilterManagerSource {

    private static ColumnFilterManager columnFilterManager;

    private ColumnFilterManagerSource() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one manager.
     */
    public static synchronized ColumnFilterManager getColumnFilterManager() {
        if (columnFilterManager == null) {
            columnFilterManager = new ColumnFilterManager();
        }
        return columnFilterManager;
    }
}
