package com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.aldavio.library.dataimport.common.ui.components.propertytable.CustomTableDataCollection;

import java.awt.EventQueue;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table model for the attributes editor. Model column 0 is the delete button column shown in the
 * row header. Model column i + 1 is the i-th entry of the column list passed in.
 */
class CustomDataTableModel extends AbstractMultiTableModel implements ContextSensitiveTableModel {

    /** Generated serialVersionUID */
    private static final long serialVersionUID = 0L;

    /** The column name of the row header */
    private static final String BLANK_COLUMN_NAME = " ";

    /**
     * The definition of the column attribute of the row header &#151;
     * containing only the delete button.
     */
    private static final CustomTableDataColumn deleteColumn;

    static {
        deleteColumn = new CustomTableDataColumn();
        deleteColumn.setType(Integer.class);
        deleteColumn.setColumnName(BLANK_COLUMN_NAME);
    }

    /**
     * The list containing the names of the columns, including the order, for
     * the main table. The first element in this list represents the column
     * name of the row header. The rest of the elements represent the columns
     * of the main table.
     */
    private List<String> columnNames = new ArrayList<String>();

    /** The map containing the attribute type for each column name. */
    private Map<String, Class<?>> columnClassMap = new HashMap<String, Class<?>>();

    /**
     * The map containing editor context for each column name, both for the row
     * header table, and the main table.
     */
    private Map<String, EditorContext> contextMap = new HashMap<String, EditorContext>();

    /** The set of values for the table model. */
    private CustomTableDataCollection dataCollection = new CustomTableDataCollection();

    /** The list of the table's columns. */
    private List<CustomTableDataColumn> tableColumns;

/**
 * Fills the name list, the class map and the context map in column order. The maps are keyed by
 * column name, so two columns with the same name share the type and context of the later one. A
 * data column named " " would clash with the delete column.
 */
public CustomDataTableModel(List<CustomTableDataColumn> columns) {
    // save the reference
    this.tableColumns = columns;

    // create the editor context for the row header
    String deleteColumnName = deleteColumn.getColumnName();
    // The delete column gets a fixed "Delete" context. Every data column's context is named after
    // the column itself.
    contextMap.put(deleteColumnName, new EditorContext("Delete"));

    // add the entry to the internal maps
    columnNames.add(deleteColumnName);
    columnClassMap.put(deleteColumnName, Integer.class);

    // populate the column name, the column class and the editor context maps
    for (CustomTableDataColumn column : columns) {
        String columnName = column.getColumnName();
        columnNames.add(columnName);
        columnClassMap.put(columnName, column.getType());
        EditorContext context = new EditorContext(columnName);
        contextMap.put(columnName, context);
    }
}

/**
 * When called off the event dispatch thread, this re-posts itself and returns at once, so the new
 * data is applied later. A null argument empties the current collection in place rather than
 * replacing it. Any reference handed out by getSelectedObjects therefore sees the rows disappear.
 */
public void setDataCollection(final CustomTableDataCollection collection) {
    if (!EventQueue.isDispatchThread()) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                setDataCollection(collection);
            }
        });
        return;
    }

    if (collection == null) {
        dataCollection.clear();
    } else {
        dataCollection = collection;
    }
    fireTableDataChanged();
}

/**
 * Retrieves all the rows of the table.
 *
 * @return the table data collection backing this model
 */
public CustomTableDataCollection getSelectedObjects() {
     // This is the live collection backing the table, so edits made in the table show up in it.
     return dataCollection;
}

/**
 * Adds a row filled with the default values of the columns to the table.
 * This operation must be fired from the event dispatching thread.
 */
public void addRow() {
    if (!EventQueue.isDispatchThread()) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                addRow();
            }
        });
        return;
    }
    // Builds one default value per data column, in column order. getDefaultValue caches its value,
    // so every added row gets the same default instance for a given column.
    List<Serializable> rowValueList = new ArrayList<Serializable>();
    for (CustomTableDataColumn column : tableColumns) {
        Serializable defaultValue = column.getDefaultValue();
        rowValueList.add(defaultValue);
    }

    if (dataCollection != null) {
        dataCollection.addRow(rowValueList.toArray(new Serializable[0]));
        fireTableDataChanged();
    }
}

/**
 * Removes the row at the specified index from this table model.
 * This operation must be fired from the event dispatching thread.
 *
 * @param rowIndex the position of the row to be deleted from this table model
 */
public void removeRow(final int rowIndex) {
    if (!EventQueue.isDispatchThread()) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                removeRow(rowIndex);
            }
        });
        return;
    }

    if (dataCollection != null) {
        // Fires a change event only when the collection reports that a row was actually removed.
        boolean deleted = dataCollection.removeRow(rowIndex);
        if (deleted) {
            fireTableDataChanged();
        }
    }
}

@Override
public int getColumnCount() {
    // The count includes the delete column at index 0.
    return columnNames.size();
}

@Override
public int getRowCount() {
    return dataCollection != null ? dataCollection.getRowCount() : 0;
}

@Override
public Object getValueAt(int rowIndex, int columnIndex) {
    return dataCollection != null ? dataCollection.getValueAt(rowIndex, columnIndex) : null;
}

@Override
public Class<?> getColumnClass(int columnIndex) {
    String columnName = this.getColumnName(columnIndex);
    // The class is looked up by column name, so columns with the same name report the same class.
    return columnClassMap.get(columnName);
}

@Override
public String getColumnName(int column) {
    return columnNames.get(column);
}

@Override
public boolean isCellEditable(int rowIndex, int columnIndex) {
    return true;
}

@Override
public void setValueAt(Object value, int rowIndex, int columnIndex) {
    if (dataCollection != null) {
        dataCollection.setValueAt(value, rowIndex, columnIndex);
    }
}

/**
 * Index 0, and any negative index, returns 1, which puts the delete column into the row-header
 * table. Every other index returns 0 and goes to the main table.
 */
@Override
public int getColumnType(int columnIndex) {
    // the delete column is a header column, the others are regular columns
    return columnIndex <= 0 ? 1 : 0;
}

@Override
public int getTableIndex(int columnIndex) {
    // only one table in this model
    return 0;
}

@Override
public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
    return this.getColumnClass(columnIndex);
}

/**
 * The context is resolved through the column name; index 0 yields the "Delete" context.
 */
@Override
public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
    String columnName = getColumnName(columnIndex);
    return contextMap.get(columnName);
}

/**
 * No converter context, so values are converted by their class alone.
 */
@Override
public ConverterContext getConverterContextAt(int row, int column) {
    return null;
}

} // end of class CustomDataTableModel
