package com.aldavio.library.object.store;

import com.aldavio.library.util.StatusListener;

import java.util.Iterator;

/**
 * A store of keyed objects. Changes are reported to the status listener of the call (which may be
 * null) and to the store's listeners.
 */
public interface ObjectStore {
    public void add(Object obj, StatusListener statusListener);

    public void update(Object key, Object changes, StatusListener statusListener);

    public void remove(Object key, StatusListener statusListener);

    public Iterator iterator();

    public Object lookupByKey(Object key);

    public void addListener(StoreListener l);

    public void removeListener(StoreListener l);
}
