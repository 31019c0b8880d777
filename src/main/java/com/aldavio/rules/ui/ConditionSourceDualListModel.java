package com.aldavio.rules.ui;

import com.jidesoft.list.AbstractDualListModel;
import com.aldavio.rules.source.ConditionSource;

import java.util.ArrayList;
import java.util.List;

public class ConditionSourceDualListModel extends AbstractDualListModel {

    private static final long serialVersionUID = 7512892308200464080L;
    private List<ConditionSource> columns;

    public ConditionSourceDualListModel() {
        this(null);
    }

    public ConditionSourceDualListModel(List<ConditionSource> columns) {
        // A non-null list is kept as given, so changes made to it directly fire no list events.
        if (columns == null) {
            this.columns = new ArrayList<>();
        } else {
            this.columns = columns;
        }
    }

    public List<ConditionSource> getColumns() {
        return columns;
    }

    /**
     * Replacing the list fires no event; listeners are not told the contents changed.
     */
    public void setColumns(List<ConditionSource> columns) {
        this.columns = columns;
    }

    public void addColumn(ConditionSource column) {
        getColumns().add(column);
        // The new element is last: with size 3 after the add, the interval reported is 2..2.
        fireIntervalAdded(column, getSize() - 1, getSize() - 1);
    }

    /**
     * Inserts the column at the specified index in the object.
     *
     * @param column the column
     * @param index  the index
     */
    public void addColumn(ConditionSource column, int index) {
        // Only 0..size-1 is accepted, so inserting at index == size is ignored, as is any insert
        // into an empty list. Use addColumn(column) to append.
        if (index >= 0 && index < getSize()) {
            getColumns().add(index, column);
            fireIntervalAdded(column, index, index);
        }
    }

    /**
     * Removes the element at the specified position in this object
     * and then notifies all listeners.
     *
     * @param index the index
     */
    public void remove(int index) {
        if (index >= 0 && index < getSize()) {
            ConditionSource removedCol = getColumns().remove(index);
            fireIntervalRemoved(removedCol, index, index);
        }
    }

    /**
     * Removes the specified column from the object and then notifies all listeners.
     *
     * @param column the column
     */
    public void remove(ConditionSource column) {
        // indexOf means only the first equal column is removed.
        int index = getIndex(column);
        if (index > -1) {
            remove(index);
        }
    }

    public int getIndex(ConditionSource column) {
        if (column != null) {
            return getColumns().indexOf(column);
        } else {
            return -1;
        }
    }

    /**
     * Returns the length of the list.
     */
    public int getSize() {
        return getColumns().size();
    }

    /**
     * Returns the value at the specified index.
     */
    public Object getElementAt(int index) {
        // An index past the end returns null instead of throwing.
        if (index < getColumns().size()) {
            return getColumns().get(index);
        } else {
            return null;
        }
    }

}
