package com.aldavio.library.object.store;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a store's listeners and tells each of them of a change, in the order they were added.
 */
public class StoreListenerSupport {
    private final List<StoreListener> listeners = new CopyOnWriteArrayList<StoreListener>();

    public void addListener(StoreListener l) {
        listeners.add(l);
    }

    public void removeListener(StoreListener l) {
        listeners.remove(l);
    }

    public void notifyAddition(Object obj) {
        for (StoreListener l : listeners) {
            l.objectAdded(obj);
        }
    }

    public void notifyUpdate(Object objKey, Object changes) {
        for (StoreListener l : listeners) {
            l.objectUpdated(objKey, changes);
        }
    }

    public void notifyRemoval(Object objKey) {
        for (StoreListener l : listeners) {
            l.objectRemoved(objKey);
        }
    }
}
