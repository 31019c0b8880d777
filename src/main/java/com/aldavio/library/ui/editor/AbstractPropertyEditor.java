/*
 * Base PropertyEditor that reads a property's value from an object and passes it to set(Object).
 * It ties editability to the editor component's enabled flag.
 */
package com.aldavio.library.ui.editor;

import com.aldavio.library.object.property.Property;

public abstract class AbstractPropertyEditor implements PropertyEditor {

    public void init(Object state) {}

    public void set(Property property, Object object) {
        set(property.getPropertyAccess().getValue(object));
    }

    public void setEditable(boolean editable) {
        getEditorComponent().setEnabled(editable);
    }

    public void close() {}

    public boolean isEditable() {
        return getEditorComponent().isEnabled();
    }

}
