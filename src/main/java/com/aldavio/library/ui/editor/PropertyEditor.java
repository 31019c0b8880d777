/*
 * Extends Editor with a setter that also receives the target Property.
 */
package com.aldavio.library.ui.editor;

import com.aldavio.library.object.property.Property;

public interface PropertyEditor extends Editor {
    void set(Property property, Object value);
}
