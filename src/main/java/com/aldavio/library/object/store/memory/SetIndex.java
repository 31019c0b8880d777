/*
 * Index that keeps every added object in a hash set and ignores keys: makeKey returns the object
 * itself, and lookup returns all members for any value, as a read-only view that reflects later
 * adds and removes.
 */
package com.aldavio.library.object.store.memory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SetIndex extends AbstractIndex {
    private Set set = new HashSet();

    protected void add(Object key, Object obj) {
        set.add(obj);
    }

    protected void remove(Object key, Object obj) {
        set.remove(obj);
    }                  

    public void clear() {
        set.clear();
    }
                               
    protected Object makeKey(Object obj) {
        return obj;
    }

    public Set lookup(Object value) {
        return values();
    }

    public Set values() {
        return Collections.unmodifiableSet(set);
    }
}
