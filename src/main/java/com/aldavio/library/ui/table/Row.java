/*
 * Pairs a domain object with an array of cached cell values, one per column, and its current
 * position in ObjectTableModel's row list, which the model keeps up to date.
 */
package com.aldavio.library.ui.table;

public class Row {
    private Object object;
    private Object[] data;
    /**
     * Stays 0 until the model calls setRowIndex when it adds or renumbers the row.
     */
    private int rowIndex;
    
    public Row(Object object, Object[] data) {
        this.object = object;
        this.data = data;
    }
    
    public int getRowIndex() {
        return rowIndex;
    }
    
    public Object getObject() {
        return object;
    }
    
    public Object getValueAt(int columnIndex) {
        // With no data array, every column reads as null; otherwise the index must be within the
        // array.
        return data != null ? data[columnIndex] : null;
    }
    
    void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
    
    protected void setObject(Object object) {
        this.object = object;
    }
    
    protected void setValueAt(int columnIndex, Object aValue) {
        data[columnIndex] = aValue;
    }
}
