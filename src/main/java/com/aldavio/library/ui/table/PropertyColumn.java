/*
 * A Column whose values are read from each row's wrapped object through a Property's accessor; its
 * name and key come from the property or from the constructor arguments.
 */
package com.aldavio.library.ui.table;

import com.aldavio.library.object.property.Property;
import com.aldavio.library.util.Util;

/** Column backed by a <code>Property</code> object. */
public class PropertyColumn extends Column {
    private Property property;
    
    public PropertyColumn(Property property) {
        // Only this constructor passes the property class through Util.getPrimitiveWrapperClass;
        // the other two constructors use the property class as is.
        super(property.getPropertyName(), Util.getPrimitiveWrapperClass(property.getPropertyClass()));
        this.property = property;
    }
    
    public PropertyColumn(String name, Property property) {
        super(name, property.getPropertyClass());
        this.property = property;
    }
    
    public PropertyColumn(Object key, String name, boolean editable, Property property) {
        super(key, name, property.getPropertyClass(), editable);
        this.property = property;
    }
    
    public Object getValue(Row row) {
        return property.getPropertyAccess().getValue(row.getObject());
    }
}
