/*
 * Supplies twenty generic target columns named "Column 1" to "Column 20", all String-typed and
 * neither standard nor required. It replaces the base class's blotter-driven init, and column
 * sorting is configurable.
 */
package com.aldavio.library.dataimport.datatable.columnproviders;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of ColumnProvider... which creates an (arbitrary)
 * collection of 20 simple column descriptors with names of the form "Column #".
 */
public class DefaultTargetColumnProvider extends AbstractTargetColumnProvider {
    
    private static final long serialVersionUID = 1L;
    
    public static final String DEFAULT_COLUMN_PREFIX = "Column";
    
    private final boolean shouldSortColumn;
    
    public DefaultTargetColumnProvider() {
        this(true);
    }
    
    public DefaultTargetColumnProvider(final boolean shouldSortColumns) {
        // The superclass constructor has already run init() before this field is assigned, so init
        // must not read it.
        shouldSortColumn = shouldSortColumns;
    }
    
    @Override
    protected void init() {
        final List<String> columnNames = new ArrayList<String>();
        final int count = 20;
        for (int index = 0; index < count; index++) {
            // Index 0 yields "Column 1" and index 19 yields "Column 20".
            final String columnName = MessageFormat.format("{0} {1}", 
                                                           DEFAULT_COLUMN_PREFIX, 
                                                           Integer.valueOf(index+1));
            columnNames.add(columnName);
        }
        // Each name is stored under its upper-case key, e.g. "COLUMN 1", so getColumnDescriptor
        // finds it case-insensitively.
        addColumnDescriptors(columnNames.toArray(new String[0]));
    }
    
    public boolean shouldSortColumns() {
        return shouldSortColumn;
    }
    
    @Override
    protected String getProviderName() {
        return "SimpleColumnProvider";
    }

}
