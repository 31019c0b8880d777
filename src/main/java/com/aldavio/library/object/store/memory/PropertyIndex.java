/*
 * Base for indexes keyed by one property's value. makeKey reads the property from the object
 * through its PropertyAccess and passes the result through an IndexKeyConverter. That converter is
 * DefaultIndexKeyConverter's shared instance unless one is given, so with
 * UpperCaseIndexKeyConverter the values abc and ABC share one key.
 */
package com.aldavio.library.object.store.memory;

import com.aldavio.library.object.property.Property;

public abstract class PropertyIndex extends AbstractIndex {
    private Property property;
    private IndexKeyConverter indexKeyConverter;

    public PropertyIndex(Property property) {
        this(property, DefaultIndexKeyConverter.getInstance());
    }

    public PropertyIndex(Property property, IndexKeyConverter indexKeyConverter) {
        this.property = property;
        this.indexKeyConverter = indexKeyConverter;
    }

    public Property getProperty() {
        return property;
    }
            
    protected Object makeKey(Object object) {
        return convertKey(property.getPropertyAccess().getValue(object));
    }
    
    protected Object convertKey(Object key) {
        return this.indexKeyConverter.convertKey(key);
    }           
}
