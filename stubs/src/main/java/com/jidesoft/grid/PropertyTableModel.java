/*
 * Stand-in for JIDE's com.jidesoft.grid.PropertyTableModel (commercial, not served): the rows of a
 * property table, two columns (name, value). Order 0 groups the properties under a row per category
 * (in the order the categories first appear), order 1 sorts them by name, order 2 keeps the given
 * order. A change of any property's value is passed on to the model's property change listeners.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * The constructor copies the list, hangs one relay listener on each property and builds the row
 * list, which setOrder rebuilds. The relay tells table listeners that all data changed and fires
 * the property's event again from this model. In order 0, each category is headed by a CategoryRow
 * whose value is null and never editable, and properties without a category share one heading.
 */
public class PropertyTableModel<T extends Property> extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final List<T> properties;
    private final List<Property> rows = new ArrayList<Property>();
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private int order;

    public PropertyTableModel(List<T> properties) {
        this.properties = new ArrayList<T>(properties);
        PropertyChangeListener relay = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                fireTableDataChanged();
                support.firePropertyChange(event);
            }
        };
        for (T property : this.properties) {
            property.addPropertyChangeListener(relay);
        }
        buildRows();
    }

    public void setOrder(int order) {
        this.order = order;
        buildRows();
        fireTableDataChanged();
    }

    public int getOrder() {
        return order;
    }

    private void buildRows() {
        rows.clear();
        if (order == 0) {
            Map<String, List<T>> byCategory = new LinkedHashMap<String, List<T>>();
            for (T property : properties) {
                String category = property.getCategory() == null ? "" : property.getCategory();
                if (!byCategory.containsKey(category)) {
                    byCategory.put(category, new ArrayList<T>());
                }
                byCategory.get(category).add(property);
            }
            for (Map.Entry<String, List<T>> entry : byCategory.entrySet()) {
                rows.add(new CategoryRow(entry.getKey()));
                rows.addAll(entry.getValue());
            }
        } else {
            rows.addAll(properties);
            if (order == 1) {
                Collections.sort(rows, new Comparator<Property>() {
                    @Override
                    public int compare(Property a, Property b) {
                        // Names are compared ignoring case, and a null name is compared as the
                        // text "null".
                        return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
                    }
                });
            }
        }
    }

    public List<T> getOriginalProperties() {
        return properties;
    }

    public Property getPropertyAt(int row) {
        return (row < 0 || row >= rows.size()) ? null : rows.get(row);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Property" : "Value";
    }

    @Override
    public Object getValueAt(int row, int column) {
        Property property = rows.get(row);
        if (column == 0) {
            return property.getDisplayName();
        }
        return property.isCategoryRow() ? null : property.getValue();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        Property property = rows.get(row);
        return column == 1 && !property.isCategoryRow() && property.isEditable();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (isCellEditable(row, column)) {
            rows.get(row).setValue(value);
            fireTableCellUpdated(row, column);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /** The heading row of a category. */
    private static final class CategoryRow extends Property {

        private static final long serialVersionUID = 1L;

        CategoryRow(String category) {
            super(category, category, null, category);
            setEditable(false);
        }

        @Override
        public Object getValue() {
            return null;
        }

        @Override
        public void setValue(Object value) {
        }

        @Override
        public boolean isCategoryRow() {
            return true;
        }
    }
}
