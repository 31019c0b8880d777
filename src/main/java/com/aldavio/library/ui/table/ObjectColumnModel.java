/*
 * Holds an ordered list of Column definitions plus a map from each column's key to its position,
 * and fills the cached value array of a Row by asking each column for its value. createRow sizes a
 * new row to the column count and fills every slot, while the two updateRow methods recompute
 * either all slots or only the slots of the given columns, found by key.
 */
package com.aldavio.library.ui.table;

import com.aldavio.library.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectColumnModel {
    private List columns = new ArrayList();
    private Map columnKeyToColumnIndexMap = new HashMap();
    
    public ObjectColumnModel(Column[] columns) {
        Util.assertNotNull(columns);
        for (int i = 0; i < columns.length; i++) {
            Column column = columns[i];
            this.columns.add(column);
            // If two columns share a key, the later index overwrites the earlier one in the map,
            // so key lookups reach only the last such column.
            columnKeyToColumnIndexMap.put(column.getKey(), new Integer(i));
        }
    }
    
    public int getColumnCount() {
        return columns.size();
    }
    
    public String getColumnName(int columnIndex) {
        return getColumn(columnIndex).getName();
    }
    
    public Class getColumnClass(int columnIndex) {
        return getColumn(columnIndex).getType();
    }
    
    public Column getColumn(int columnIndex) {
        return (Column)columns.get(columnIndex);
    }
    
    public Column getColumn(Object key) {
        return getColumn(getColumnIndex(key));
    }
    
    /**
     * An unknown key gets null from the map, and unboxing that null throws NullPointerException.
     */
    public int getColumnIndex(Object key) {
        Integer columnIndex = (Integer)columnKeyToColumnIndexMap.get(key);
        return columnIndex.intValue();
    }
    
    public Row createRow(Object object) {
        // The row is built before its values because each column's getValue reads the row's
        // wrapped object; every slot starts as null and is then filled in column order.
        Row row = new Row(object, new Object[getColumnCount()]);
        for (int i = 0; i < getColumnCount(); i++) {
            Column c = getColumn(i);
            row.setValueAt(i, c.getValue(row));
        }
        return row;
    }
    
    public void updateRow(Row row, Column[] columns) {
        for (int i = 0; i < columns.length; i++) {
            Column column = columns[i];
            // The slot is found by key, so each passed column must carry the key of a column
            // registered here; the order of the array does not matter.
            int columnIndex = getColumnIndex(column.getKey());
            row.setValueAt(columnIndex, column.getValue(row));
        }
    }
    
    public void updateRow(Row row) {
        for (int i = 0; i < getColumnCount(); i++) {
            Column c = getColumn(i);
            row.setValueAt(i, c.getValue(row));
        }
    }
}
