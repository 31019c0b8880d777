/*
 * Indexes objects by a combined key built from several properties, with each key leading to a set
 * of objects held in a OneToManyMap that the caller may supply and can read back through getIndex.
 */
package com.aldavio.library.object.store.memory;

import com.aldavio.library.object.property.Property;
import com.aldavio.library.util.OneToManyMap;
import com.aldavio.library.util.Util;

import java.util.Set;

/**
 * Multi-property index mapping a key to a set of objects.
 */

public class ManyToManyIndex extends MultiPropertyIndex {
    private OneToManyMap index;

    public ManyToManyIndex(Property[] properties) {
        this(properties, null);
    }
    
    public ManyToManyIndex(Property[] properties, IndexKeyConverter[] keyConverters) {
        this(properties, keyConverters, new OneToManyMap());
    }
    
    /**
     * The given map becomes this index's storage; add, remove and clear act on it directly.
     */
    public ManyToManyIndex(Property[] properties, IndexKeyConverter[] keyConverters, OneToManyMap index) {
        super(properties, keyConverters);
        Util.assertNotNull(index);
        this.index = index;
    }
    
    protected Object convertKey(Object[] keys) {
        return super.convertKey(keys);
    }
    
    protected void add(Object key, Object obj) {
        index.put(key, obj);
    }

    protected void remove(Object key, Object obj) {
        index.remove(key, obj);
    }

    public void clear() {
        index.clear();
    }

    /**
     * Takes a key already in stored form, such as one made by makeKey; lookup(Object[]) instead
     * converts raw property values first.
     */
    public Set lookup(Object key) {
        return index.get(key);
    }

    public Set lookup(Object[] keys) {
    return index.get(convertKey(keys));
    }

    public OneToManyMap getIndex() {
        return index;
    }
}
