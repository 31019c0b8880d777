/*
 * Indexes objects by a key, letting several objects share one key through a OneToManyMap. The add
 * and remove hooks that PropertyIndex requires write to that map. The lookup methods read the set
 * held under a key after passing the caller's key through convertKey.
 */
package com.aldavio.library.object.store.memory;

import com.aldavio.library.object.property.Property;
import com.aldavio.library.util.OneToManyMap;
import com.aldavio.library.util.Util;

import java.util.Set;

/**
 * <code>OneToManyIndex</code> implements index
 * that may map several objects to one key.
 *
 * @see OneToOneIndex
 */
public class OneToManyIndex extends PropertyIndex {
    ////////// Fields

    private OneToManyMap index = null;

    ////////// Constructors
    public OneToManyIndex(Property property) {
        // Uses the shared default key converter.
        this(property, DefaultIndexKeyConverter.getInstance());
    }

    public OneToManyIndex(Property property, IndexKeyConverter indexKeyConverter) {
        this(property, indexKeyConverter, new OneToManyMap());
    }

    public OneToManyIndex(Property property, IndexKeyConverter indexKeyConverter, OneToManyMap index) {
        super(property, indexKeyConverter);

        // A null map is rejected here, so the later calls need no null checks.
        Util.assertNotNull(index);
        this.index = index;
    }

    ////////// PropertyIndex interface

    protected void add(Object key, Object obj) {
        index.put(key, obj);
    }

    protected void remove(Object key, Object obj) {
        // Passes the object as well as the key, unlike OneToOneIndex, which removes by key alone.
        index.remove(key, obj);
    }

    public Set lookup(Object key) {
        return lookupValues(key);
    }

    public Set lookupValues(Object key) {
        return index.get(convertKey(key));
    }

    public Set keySet() {
        return index.keySet();
    }

    public void clear() {
        index.clear();
    }

}
