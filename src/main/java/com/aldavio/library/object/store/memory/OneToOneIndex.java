/*
 * Indexes objects by a key, holding at most one object per key in a HashMap. PropertyIndex drives
 * the add and remove hooks, and lookups run the caller's key through convertKey.
 */
package com.aldavio.library.object.store.memory;

import com.aldavio.library.object.property.Property;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <code>OneToOneIndex</code> implements one-to-one
 * relationship between key and objects.
 *
 * @see OneToManyIndex
 */
public class OneToOneIndex extends PropertyIndex {
    ////////// Fields

    private Map map = new HashMap();

    ////////// Constructors
    public OneToOneIndex(Property property) {
        super(property);
    }

    public OneToOneIndex(Property property, IndexKeyConverter indexKeyConverter) {
        super(property, indexKeyConverter);
    }

    ////////// PropertyIndex interface

    protected void add(Object key, Object obj) {
        // HashMap.put overwrites, so a second object with the same key replaces the first.
        map.put(key, obj);
    }

    protected void remove(Object key, Object obj) {
        // The object argument is ignored, and whatever is stored under the key is dropped.
        map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    public Set lookup(Object key) {
        // Returns null rather than an empty set when nothing matches. A hit is wrapped in a new
        // one-element set, which matches the Set result of OneToManyIndex.
        Set set = null;
        Object obj = lookupValue(key);
        if (obj != null) {
            set = new HashSet();
            set.add(obj);
        }
        return set;
    }
    
    public Object lookupValue(Object key) {
        return map.get(convertKey(key));
    }
    
    public Collection values() {
        return Collections.unmodifiableCollection(map.values());
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

}
