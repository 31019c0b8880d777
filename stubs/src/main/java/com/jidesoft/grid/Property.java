/*
 * Stand-in for JIDE's com.jidesoft.grid.Property (commercial, not served): one row of a property
 * table. A subclass holds the value (getValue/setValue); the property keeps its name, description,
 * type, category, editable and required flags and the converter and editor contexts that pick its
 * renderer and editor, and tells its listeners (the table model among them) when its value changes.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import com.jidesoft.converter.ConverterContext;

public abstract class Property implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private Class<?> type;
    private String category;
    private boolean editable = true;
    private boolean required;
    private ConverterContext converterContext;
    private EditorContext editorContext;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    protected Property() {
    }

    protected Property(String name, String description, Class<?> type, String category) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    /** A row that heads a category rather than holding a value. */
    public boolean isCategoryRow() {
        return false;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        support.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public String toString() {
        return name;
    }
}
