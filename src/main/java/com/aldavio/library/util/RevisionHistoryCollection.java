/*
 * Stores Revision objects keyed by their revision id in a TreeMap ordered by ascending id, so the
 * earliest and latest revisions come from the ends of the map.
 */
package com.aldavio.library.util;

import com.aldavio.library.object.ObjectKeyProvider;
import com.aldavio.library.object.store.memory.ObjectCollection;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This collection is a specialized store for Revisions: it stores an object
 * using the revision number as a key and keeps things sorted by revision
 * number.
 *
 */
public class RevisionHistoryCollection extends ObjectCollection {

    public RevisionHistoryCollection() {
        super(null, new ObjectKeyProvider() {

            // Every stored object is cast to Revision, so any other type fails with
            // ClassCastException.
            public Object getKey(Object obj) {
                Revision revision = (Revision) obj;
                return Integer.valueOf(revision.getRevisionId());
            }
        });
    }

    protected Map createStore() {
        return new TreeMap(new Comparator() {

            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                return i1.compareTo(i2);
            }
        });
    }

    /**
     * Returns null on an empty store, otherwise the revision with the lowest id; it casts
     * getStore() to TreeMap and so relies on the store built by createStore.
     */
    public Revision getFirst() {
        TreeMap store = (TreeMap) getStore();
        if (store.isEmpty()) {
            return null;
        }
        return (Revision) store.get(store.firstKey());
    }

    public Revision getLast() {
        TreeMap store = (TreeMap) getStore();
        if (store.isEmpty()) {
            return null;
        }
        return (Revision) store.get(store.lastKey());
    }
}
