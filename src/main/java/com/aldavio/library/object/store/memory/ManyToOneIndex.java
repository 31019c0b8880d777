/*
 * Indexes objects by a combined key from several properties and keeps one object per key in a
 * HashMap, so adding under an existing key replaces the earlier object. Lookups return either the
 * single object or a one-element set.
 */
package com.aldavio.library.object.store.memory;

import com.aldavio.library.object.property.Property;
import com.aldavio.library.util.Array;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Multi-property index mapping a key to a single object.
 * 
 * @see IndexKeyConverter
 */

public class ManyToOneIndex extends MultiPropertyIndex {
    private Map map = new HashMap();
    
    public ManyToOneIndex(Property[] properties) {
        super(properties);
    }
    
    public ManyToOneIndex(Property[] properties, IndexKeyConverter[] keyConverters) {
        super(properties, keyConverters);
    }
       
    protected void add(Object key, Object obj) {
        map.put(key, obj);
    }
    
    protected void remove(Object key, Object obj) {
        // Removes whatever object the key maps to; obj is not compared.
        map.remove(key);
    }
    
    public Set lookup(Object key) {        
        // Only Array keys, the form makeKey builds, can match; any other key gives null rather
        // than an empty set, and so does a miss.
        if (!(key instanceof Array)) {
            return null;
        }
        
        Set set = null;
        Object result = lookupValue((Array)key);
        if(result != null) {            
            // A new set on each call, so callers may change it without touching the index.
            set = new HashSet();
            set.add(result);            
        }
        
        return set;
    }
    
    public Object lookupValue(Array key) {
        return map.get(key);
    }

    public Object lookupValue(Object[] keys) {
        return map.get(convertKey(keys));
    }
    
    public Collection values() {
        return Collections.unmodifiableCollection(map.values());
    }
    
    public void clear() {
        map.clear();
    }
}
