/*
 * Builds index keys from several property values of an object. makeKey reads each property in
 * order, and convertKey applies any per-position conversion and wraps the values in an Array,
 * which the subclasses store and look up.
 */
package com.aldavio.library.object.store.memory;

import com.aldavio.library.object.property.Property;
import com.aldavio.library.util.Array;
import com.aldavio.library.util.Util;

/**
 * Abstract class for multi-property indices. makeKey() is implemented
 * to derive mapping keys from an array of property values.
 * 
 *
 */

public abstract class MultiPropertyIndex extends AbstractIndex {
    private Property[] properties;   
    private IndexKeyConverter[] keyConverters; 
    
    public MultiPropertyIndex(Property[] properties) {
        this(properties, null);        
    }
    
    public MultiPropertyIndex(Property[] properties, IndexKeyConverter[] keyConverters) {
        if(keyConverters != null) {
            // Converters pair with properties by position, so both arrays must have the same
            // length.
            Util.assertTrue(
                properties.length == keyConverters.length,
                (new StringBuffer())
                    .append("Invalid parameters. Number of property objects passed should be equal")
                    .append("\n")
                    .append("to the number of keyConverter objects")
                    .toString()
            );
        }
        
        this.properties = properties;
        this.keyConverters = keyConverters;
    }
    protected Object makeKey(Object object) {
        int length = properties.length;
        Object[] keys = new Object[length]; 
        
        for (int i = 0; i < length; i++) {
            keys[i] = properties[i].getPropertyAccess().getValue(object);
        }

        // Here the key is always a new Array, even when every property value is null.
        return convertKey(keys);
    }
    
    protected Object convertKey(Object[] keys) {
        Object[] convertedKeys = keys;
        if(keyConverters != null) {
            convertedKeys = new Object[keys.length];
            for(int i=0; i<keys.length; i++) {
                // A null converter leaves that position's value as is; for example, properties {a,
                // b} with converters {null, c} give Array(valueOfA, c.convertKey(valueOfB)).
                convertedKeys[i] = keyConverters[i] == null ? keys[i] : keyConverters[i].convertKey(keys[i]);
            }
        }
        return new Array(convertedKeys);
    }

    public Property[] getProperties() {
    return properties;
    }
}
