/*
 * A Swing table model whose rows are Row objects built from domain objects by an ObjectViewModel,
 * which adds, updates, removes and clears them through the hooks overridden here. Cell values are
 * cached in each Row and recomputed by the Column definitions only when the model is told an
 * object changed; getValueAt just reads that cache. Each Row records its list position so updates
 * and removals can fire events for a single row. During refresh a BatchMode holds back per-row
 * events, and its Runnable fires one full data-changed event.
 */
package com.aldavio.library.ui.table;

import com.aldavio.library.object.ObjectKeyProvider;
import com.aldavio.library.object.store.memory.ObjectCollection;
import com.aldavio.library.ui.ObjectViewModel;
import com.aldavio.library.util.BatchMode;
import com.aldavio.library.util.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ObjectTableModel extends AbstractTableModel implements TableModel {
    private List rows = new ArrayList();
    private ObjectViewModel viewModel;
    private ObjectColumnModel columnModel;
    private BatchMode batchMode;
    
    public ObjectTableModel(ObjectKeyProvider keyProvider, Column[] columns, Filter filter) {
        columnModel = new ObjectColumnModel(columns);
        // The view model is created before batchMode is assigned, but its refresh reads batchMode
        // only when it is called, after this constructor has finished.
        viewModel = new ObjectViewModel(keyProvider, filter) {
            protected Object createViewObject(Object obj) {
                return columnModel.createRow(obj);
            }
            
            protected void addObjectToView(Object obj, Object viewObject) {
                addRow((Row)viewObject);
            }
            
            protected void updateObjectInView(Object key, Object viewObject) {
                updateRow((Row)viewObject);
            }
            
            protected void removeObjectFromView(Object obj, Object viewObject) {
                removeRow((Row)viewObject);
            }
            
            protected void clearView() {
                // Clearing fires a full data-changed event rather than row deletions, unless a
                // batch is running.
                rows.clear();
                if (!isBatchMode()) {
                    fireTableDataChanged();
                }
            }
            
            public void refresh() {
                // Between start and end, the row hooks see isBatchMode and skip their own events;
                // the Runnable given to BatchMode fires the single fireTableDataChanged.
                batchMode.start();
                super.refresh();
                batchMode.end();
            }
        };
        batchMode = new BatchMode(new Runnable() {
            public void run() {
                fireTableDataChanged();
            }
        });
    }
    
    public int getColumnCount() {
        return columnModel.getColumnCount();
    }
    
    public int getRowCount() {
        return rows.size();
    }
    
    public String getColumnName(int columnIndex) {
        return columnModel.getColumnName(columnIndex);
    }
    
    public Class getColumnClass(int columnIndex) {
        return columnModel.getColumnClass(columnIndex);
    }
    
    public ObjectColumnModel getColumnModel() {
        return columnModel;
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Row row = getRow(rowIndex);
        // Editability is asked of the column with the concrete row, so it can differ from row to
        // row.
        return columnModel.getColumn(columnIndex).isCellEditable(row);
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = getRow(rowIndex);
        return row.getValueAt(columnIndex);
    }
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Row row = getRow(rowIndex);
        Column column = columnModel.getColumn(columnIndex);
        // After the column stores the edit, the cached cell is re-read from the column so it shows
        // what the object now holds, which may differ from the typed value.
        column.setValue(row, aValue);
        row.setValueAt(columnIndex, column.getValue(row));
    }
    
    public void setCollection(Collection collection) {
        viewModel.setCollection(collection);
    }
    
    public void refresh() {
        viewModel.refresh();
    }
    
    public void clear() {
        viewModel.clear();
    }
    
    public boolean refresh(Object object) {
        return viewModel.refresh(object);
    }
    
    public boolean add(Object object) {
        return viewModel.add(object);
    }
    
    public boolean update(Object key) {
        return viewModel.update(key);
    }
    
    public boolean update(Object key, Column[] columns) {
        Row row = getRow(key);
        // Returns false when the view model has no row for the key; otherwise only the given
        // columns' cells in that row are recomputed.
        if (row == null) {
            return false;
        }
        updateRow(row, columns);
        return true;
    }
    
    public void update(Column[] columns) {
        // Recomputes the given columns in every row, firing one row-updated event per row when no
        // batch is running.
        for (Iterator itr = rows.iterator(); itr.hasNext();) {
            Row row = (Row)itr.next();
            updateRow(row, columns);
         }
    }
    
    public boolean remove(Object object) {
        return viewModel.remove(object);
    }
    
    private void addRow(Row row) {
        // New rows always append, so the index is the size before adding; the third row added gets
        // index 2.
        int index = rows.size();
        row.setRowIndex(index);
        rows.add(row);
        if (!isBatchMode()) {
            fireTableRowsInserted(index, index);
        }
    }
    
    private void updateRow(Row row) {
        columnModel.updateRow(row);
        if (!isBatchMode()) {
            fireTableRowsUpdated(row.getRowIndex(), row.getRowIndex());
        }
    }
    
    private void updateRow(Row row, Column[] columns) {
        columnModel.updateRow(row, columns);
        if (!isBatchMode()) {
            fireTableRowsUpdated(row.getRowIndex(), row.getRowIndex());
        }
    }
    
    private void removeRow(Row row) {
        int index = row.getRowIndex();
        // A row whose recorded index is outside the current list is ignored, with no removal and
        // no event.
        if (index < 0 || index >= getRowCount()) {
            return;
        }
        rows.remove(index);
        // Rows after the removed one each shift down by one, so they are renumbered from the end
        // down to the removed index; removing index 1 of four rows renumbers the rows now at 2 and
        // 1.
        for (int i = rows.size() - 1; i >= index; i--) {
            getRow(i).setRowIndex(i);
        }
        if (!isBatchMode()) {
            fireTableRowsDeleted(index, index);
        }
    }
    
    public Row getRow(int rowIndex) {
        return (Row)rows.get(rowIndex);
    }
    
    public Row getRow(Object key) {
        return (Row)viewModel.getViewObject(key);
    }
    
    public Column getColumn(int columnIndex) {
        return columnModel.getColumn(columnIndex);
    }
    
    public Column getColumn(Object key) {
        return columnModel.getColumn(key);
    }
    
    public int getColumnIndex(Object key) {
        return columnModel.getColumnIndex(key);
    }
    
    /**
     * Yields the domain objects in row order; remove throws, so rows leave only through the view
     * model.
     */
    public Iterator objectIterator() {
        final Iterator rowIterator = rows.iterator();
        return new Iterator() {
            public boolean hasNext() {
                return rowIterator.hasNext();
            }
            
            public Object next() {
                Row row = (Row)rowIterator.next();
                return row.getObject();
            }
            
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
    
    private boolean isBatchMode() {
        return batchMode.isBatchMode();
    }
    
    public void setObjectCollection(ObjectCollection objectCollection) {
        viewModel.setObjectCollection(objectCollection);
    }
    
    public void setObjectCollection(ObjectCollection objectCollection, Collection initialData) {
        viewModel.setObjectCollection(objectCollection, initialData);
    }
    
    public ObjectKeyProvider getKeyProvider() {
        return viewModel.getKeyProvider();
    }
    
    public void unregisterListeners() {
        viewModel.unregisterListeners();
    }
}
