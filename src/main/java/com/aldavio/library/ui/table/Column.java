package com.aldavio.library.ui.table;

/**
 * Defines a table column.
 */
public abstract class Column {
    private Object key;
    private String name;
    private Class type;
    private boolean editable;
    
    /**
     * The key defaults to the name. ObjectColumnModel indexes columns by key, so two columns that
     * share a name need the four-argument constructor.
     */
    public Column(String name, Class type) {
        this(name, name, type, false);
    }
    
    public Column(String name, Class type, boolean editable) {
        this(name, name, type, editable);
    }
    
    public Column(Object key, String name, Class type, boolean editable) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.editable = editable;
    }
    
    /** @return the key of the column */
    public Object getKey() {
        return key;
    }
    
    /** @return the name of the column */
    public String getName() {
        return name;
    }
    
    /** @return the type of the column */
    public Class getType() {
        return type;
    }
    
    /** @return whether the cells in the row are editable */
    public boolean isCellEditable(Row row) {
        // The row is ignored here, so every cell in the column has the same editability.
        // Subclasses can override this to decide per row.
        return editable;
    }
    
    /** 
     * Called when the cell in the row is edited.
     */
    public void setValue(Row row, Object aValue) {
    }
    
    /**
     * @param row the row to get the value for
     * @return the column value for the specified row
     */
    public abstract Object getValue(Row row);
}
